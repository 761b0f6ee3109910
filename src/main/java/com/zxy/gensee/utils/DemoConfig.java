/*
 * Lazily created singleton holding one InitParam; getInitParam returns the latest value set, or
 * null before any set.
 */
package com.zxy.gensee.utils;

import com.gensee.entity.InitParam;

/**
 * 记录最近一次生成的活动参数
 */
public class DemoConfig {
    private InitParam initParam;

    private DemoConfig() {
    }

    public static DemoConfig getIns() {
        return Holder.demoConfig;
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void setInitParam(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * Holder is loaded only on the first getIns call, so the single instance is created then.
     */
    private static class Holder {
        private static DemoConfig demoConfig = new DemoConfig();
    }
}
