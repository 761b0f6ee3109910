/*
 * Login user fields, Serializable so the object can be written out with Java serialization.
 */
package com.pelvador.business.data;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserInfo implements Serializable {
    public String user_id;
    public String account;
    public String avatar;
    public String nick_name;
}
