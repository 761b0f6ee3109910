/*
 * Turns a user-info request into an RxJava emission. Success emits the WatchParam given at
 * construction unchanged; failure calls onError with a Throwable holding only the message, so the
 * numeric code never reaches subscribers.
 */
package com.pelvador;

import com.pelvador.business.data.UserInfo;
import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.uilibs.WatchParam;

import io.reactivex.ObservableEmitter;

public class UserInfoEmitter implements UserInfoDataSource.UserInfoCallback {

        private ObservableEmitter<WatchParam> observableEmitter;
        private WatchParam watchParam;

        public UserInfoEmitter(WatchParam param, ObservableEmitter<WatchParam> observableEmitter) {
            this.observableEmitter = observableEmitter;
            this.watchParam = param;
        }

        @Override
        public void onSuccess(UserInfo userInfo) {
            observableEmitter.onNext(watchParam);
        }

        @Override
        public void onError(int code, String message) {
            observableEmitter.onError(new Throwable(message));
        }
}
