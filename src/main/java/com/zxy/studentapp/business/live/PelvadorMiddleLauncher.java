package com.zxy.studentapp.business.live;

import android.app.Activity;
import android.content.Context;

import com.alritec.commonlib.businessbridge.live.LivePelvadorBusinessInter;
import com.alritec.commonlib.utils.ReflectUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.share.SharePopupWindow;

/**
 * Process-wide access point for the optional Pelvador module, which is loaded by class name so the
 * app still runs without it.
 */
public class PelvadorMiddleLauncher {

    private LivePelvadorBusinessInter launcher;
    /**
     * launcher stays null when the Pelvador class cannot be instantiated; every method below checks
     * for that case.
     */
    private PelvadorMiddleLauncher(){
        Object object = ReflectUtils.newInstance("com.pelvador.uilibs.PelvadorLauncherImpl");
        if(object != null)
        {
            launcher = (LivePelvadorBusinessInter) object;
        }
    }

    public static PelvadorMiddleLauncher getInstance(){
        // Holder-class idiom: the JVM builds the instance lazily on first access, and class
        // initialization makes that thread-safe.
        return SINGLETON.instance;
    }
    public void register(Context context) {
        if (launcher == null)
        {
            return;
        }
        // Registration passes empty strings for both trailing arguments.
        launcher.register(context,"","");
    }
    /**
     * PC发起方式观看
     * @param context 当前的activity对象
     * @param roomId         活动房间id
     */
    public void startPcWatch(Activity context, String roomId) {
        if (launcher == null)
        {
            ToastUtils.showInMainLooper(context.getString(R.string.not_support_function), context);
            return;
        }
        // The last argument is a factory the Pelvador module invokes with its own activity, so the
        // share popup attaches to that activity's window.
        launcher.startPcWatch(context, roomId, activity ->  new SharePopupWindow(activity, activity.getWindow().getDecorView(), true));
    }

    /**
     * 回放方式加入直播
     *
     * @param context （注意：context如果是activity则需要传当前的activity对象）
     * @param roomId  活动房间id
     */
    public void startWatchPlayBack(Context context, String roomId) {
        if (launcher == null)
        {
            ToastUtils.showInMainLooper(context.getString(R.string.not_support_function), context);
            return;
        }
        launcher.startWatchPlayBack(context,roomId, activity ->  new SharePopupWindow(activity, activity.getWindow().getDecorView(), true));
    }

    /**
     * App观看方式
     *
     * @param context  （注意：context如果是activity则需要传当前的activity对象）
     * @param roomId   活动房间id
     */
    public void startAppWatch(Context context, String roomId) {
        if (launcher == null)
        {
            ToastUtils.showInMainLooper(context.getString(R.string.not_support_function), context);
            return;
        }
        // Unlike the other start methods, this one supplies no share popup factory.
        launcher.startAppWatch(context,roomId);
    }

    /**
     * app发起方式
     * @param context （注意：context如果是activity则需要传当前的activity对象）
     * @param roomId         活动房间id
     */
    public void startAppPush(Context context, String roomId) {
        if (launcher == null)
        {
            ToastUtils.showInMainLooper(context.getString(R.string.not_support_function), context);
            return;
        }
        launcher.startAppPush(context, roomId, activity ->  new SharePopupWindow(activity, activity.getWindow().getDecorView(), true));
    }

    private static class SINGLETON{
        private static PelvadorMiddleLauncher instance = new PelvadorMiddleLauncher();
    }



}
