/*
 * Pairs a GenssInitBean with a GenseeDetailBean so both travel as one value; the live methods of
 * InitParamsProvider take exactly these two objects to build join parameters.
 */
package com.zxy.gensee.business.live.bean;

public class RxGenseeBean {
    private GenssInitBean genssInitBean;
    private GenseeDetailBean genseeDetailBean;
    /**
     * Either argument may be null; nothing is checked here.
     */
    public RxGenseeBean( GenssInitBean genssInitBean,GenseeDetailBean genseeDetailBean) {
        this.genssInitBean = genssInitBean;
        this.genseeDetailBean = genseeDetailBean;
    }

    public GenssInitBean getGenssInitBean() {
        return genssInitBean;
    }

    public void setGenssInitBean(GenssInitBean genssInitBean) {
        this.genssInitBean = genssInitBean;
    }

    public GenseeDetailBean getGenseeDetailBean() {
        return genseeDetailBean;
    }

    public void setGenseeDetailBean(GenseeDetailBean genseeDetailBean) {
        this.genseeDetailBean = genseeDetailBean;
    }
}
