/*
 * Yes/no result callback used for device switches and leaving an invite.
 */
package com.pelvador.uilibs.watch;

public interface ActiviteSwitchCallBack {
    void callback(boolean option);
}
