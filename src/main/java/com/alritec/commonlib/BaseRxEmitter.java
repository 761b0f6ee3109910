package com.alritec.commonlib;

import io.reactivex.ObservableEmitter;

/**
 * 把回调转成Rx事件的基类
 */
public abstract class BaseRxEmitter<T> {
    protected ObservableEmitter<T> emitter;

    public BaseRxEmitter(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }
}
