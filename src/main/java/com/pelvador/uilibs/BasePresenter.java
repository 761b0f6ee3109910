/*
 * Minimal presenter contract with one start entry point.
 */
package com.pelvador.uilibs;

public interface BasePresenter {
    /**
     * 视图创建完成后由视图调用
     */
    void start();
}
