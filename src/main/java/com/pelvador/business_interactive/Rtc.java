/*
 * Defines the contract for the interactive-room classes in this package: room entry, publishing,
 * camera, local preview, capture quality, device status and teardown. It also declares
 * RoomCallback, through which implementations report room events. Subclasses fill the protected
 * context, event-data and callback fields.
 */
package com.pelvador.business_interactive;

import android.content.Context;

import com.pelvador.business.MessageServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

public abstract class Rtc {

    protected Context mContext;
    /**
     * Software echo cancelling, handed to the implementation that InterActive builds.
     */
    protected boolean softEchoCanceller;
    protected WebinarInfo webinarInfo;
    protected MessageServer.Callback messageCallback;
    protected RoomCallback roomCallback;

    /**
     * Package-private, so only classes in this package can extend Rtc.
     */
    Rtc() {}

    /**
     *获取活动数据
     */
    public  WebinarInfo getWebinarInfo(){
        // Returns whatever webinarInfo currently holds, which may be an object swapped in after
        // initWebinarInfo.
        return webinarInfo;
    }

    /**
     * @param webinarInfo 活动数据
     * @param callback
     */
    public void initWebinarInfo(WebinarInfo webinarInfo, RequestCallback callback){

    }

    /**
     * 进入直播房间接口
     */
    public  abstract void enterRoom() ;

    /**
     * 推流
     */
    public abstract void publish() ;

    /**
     * 取消推流
     */
    public abstract void unpublish(RequestCallback callback) ;

    /**
     * 离开房间
     */
    public abstract void leaveRoom() ;

    /**
     * 切换前后摄像头
     */
    public abstract void switchCamera() ;
    /**
     *获取本地流
     */
    public abstract Stream getLocalStream();

    /**
     * 配置本地流预览控件
     *
     * @param view
     */
    public abstract void setLocalView(VHRenderView view, Stream.PelvadorStreamType streamType, String name);

    /**
     * 配置采集视频像素
     *
     * @param type  配置采集视频像素   0低  1中 2高
     */
    public abstract void setDefinition(int type);

    /**
     * 设置设备状态
     */
    public abstract void switchDevice(int device, int status,RequestCallback callback) ;

    public abstract void onDestroy();

    /**
     * Receives room events from implementations. In the subclasses here, the subscribe and remove
     * events arrive on the main thread, and the others arrive on whatever thread calls the room
     * delegate.
     */
    public interface RoomCallback{
        void onDidConnect();
        void onDidError();
        void onDidPublishStream();
        void onDidUnPublishStream();
        void onDidSubscribeStream(Stream stream,  VHRenderView view);
        void onDidRoomStatus(Room room, Room.VHRoomStatus vhRoomStatus);
        void onDidRemoveStream(Room room, Stream stream);
    }
}
