/*
 * Supplies the remote user source: getInstance returns the UserInfoNewSource instance typed as
 * UserInfoDataSource, so callers never name that class directly.
 */
package com.pelvador.business.data.source.remote;

import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.business.data.source.newremote.UserInfoNewSource;

/**
 * 用户信息的远程数据源即 UserInfoNewSource
 */
public class UserInfoRemoteDataSource {

    public static UserInfoDataSource getInstance() {
        return UserInfoNewSource.getInstance();
    }
}
