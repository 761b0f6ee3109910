// Stand-in for the Gensee live SDK (not served by any registry): result of an asynchronous room task.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String msg);
}
