/*
 * Holds five string values as a plain mutable bean with one getter and setter per field; nothing
 * is validated, converted or derived, so each field stays null until its setter runs.
 */
package com.pelvador.uilibs.bean;

public class PelvadorPWDResultBean {

    private String thirdUserId;
    //用户设置的标示
    private String pelvadorSwitch;
    //vhall的用户id
    private String pelvadorUserId;

    private String pelvadorPassword;

    /**
     * Independent of thirdUserId: setting one never changes the other, so callers must set each
     * they need.
     */
    private String     pelvadorThirdUserId;


    public String getPelvadorThirdUserId() {
        return pelvadorThirdUserId;
    }

    public void setPelvadorThirdUserId(String pelvadorThirdUserId) {
        this.pelvadorThirdUserId = pelvadorThirdUserId;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getPelvadorSwitch() {
        return pelvadorSwitch;
    }

    /**
     * Any string, null included, is accepted without checking it against allowed flag values.
     */
    public void setPelvadorSwitch(String pelvadorSwitch) {
        this.pelvadorSwitch = pelvadorSwitch;
    }

    public String getPelvadorUserId() {
        return pelvadorUserId;
    }

    public void setPelvadorUserId(String pelvadorUserId) {
        this.pelvadorUserId = pelvadorUserId;
    }

    public String getPelvadorPassword() {
        return pelvadorPassword;
    }

    public void setPelvadorPassword(String pelvadorPassword) {
        this.pelvadorPassword = pelvadorPassword;
    }
}
