// Stand-in for the Gensee live SDK (not served by any registry): base of the replay player, with its event listener.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public class GSOLPlayer {
    public interface OnOLPlayListener {
        void onInit(int errCode, boolean isH5Play, int duration, List<DocInfo> docInfos);
        void onPlayStop();
        void onPlayPause();
        void onPlayResume();
        void onPosition(int pos);
        void onVideoSize(int width, int height, int maxVol);
        void onCaching(boolean isStart);
        void onSeek(int resCode);
        void onVideoStart();
        void onLayoutSet(int type, int size);
        void onAudioLevel(int level);
        void onChat(List<ChatMsg> chatHistory);
        void onBroadCastMsg(List<BroadCastMsg> msgs);
        void onDocInfo(List<DocInfo> docInfos);
        void onChatCensor(String id, String content);
        void onRecordInfo(long startTime, long length, long pos);
        void onPageSize(int docId, int pageSize, int pageNum);
        void onError(int errCode);
    }
}
