/*
 * Generic push controller contract: init takes a view and data of caller-chosen types.
 */
package com.zxy.gensee.business.live.impl;

public interface PushControllerImpl<V,T> {
    void init(V view, T data);
    void start();
}
