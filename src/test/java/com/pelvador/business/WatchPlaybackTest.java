/*
 * Plays a recorded legacy webinar through WatchPlayback and its Playback variant, against the
 * LiveServer and a MediaServer that serves an HLS recording. It also holds the static helpers the
 * other business tests share: login, initWatch, and adapters from RequestCallback and
 * ChatRecordCallback to Answer. setUp registers webinar 100002 with error 512502, type 4, the
 * three-segment playlist and the media server as dispatch host, then clears the cached documents.
 * The tests add document events to the room, start playback and advance the main looper so the
 * replay thread delivers them. They then read the doc entries from log.
 */
package com.pelvador.business;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.pelvador.LiveTesting;
import com.pelvador.LiveTesting.Answer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.UserInfo;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.UserInfoDataSource;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business.data.source.local.PlaybackDocumentLocalDataSource;
import com.pelvador.player.Constants;
import com.pelvador.player.VHPlayerListener;
import com.pelvador.player.vod.VodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.LiveServer;
import stubs.server.MediaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchPlaybackTest {
    /**
     * Three 10-second segments with an end tag, so the playback duration comes out as 30000 ms.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXTINF:10.0,\nc.ts\n#EXT-X-ENDLIST\n";
    private LiveServer server;
    private MediaServer media;
    private LiveServer.Webinar webinar;
    private WatchPlayback playback;
    private Playback flash;
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LiveTesting.start();
        media = new MediaServer(0);
        media.putFile("/vod/r1.m3u8", PLAYLIST.getBytes("UTF-8"));
        PelvadorSDK.init(RuntimeEnvironment.getApplication(), "app-test", "");
        webinar = server.addWebinar("100002", server.addAccount("host", "123456", "Host"));
        webinar.errorCode = 512502;
        webinar.type = 4;
        webinar.video = "/vod/r1.m3u8";
        webinar.dispatchHost = media.base() + "/";
        server.addAccount("ann", "pw", "Ann");
        // documents are cached per webinar for the process: each test loads its own
        PlaybackDocumentLocalDataSource.getInstance().save("100002", null);
    }

    @After
    public void tearDown() {
        if (playback != null) playback.destroy();
        if (flash != null) flash.destroy();
        PelvadorSDK.user = null;
        server.stop();
        media.stop();
    }

    /**
     * Returns once either callback has run; unlike initWatch, it does not assert the result code.
     */
    static void login(String account, String password) throws Exception {
        Answer<UserInfo> answer = new Answer<>();
        PelvadorSDK.login(account, password, new UserInfoDataSource.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                answer.success(userInfo);
            }

            @Override
            public void onError(int errorCode, String reason) {
                answer.error(errorCode, reason);
            }
        });
        answer.await();
    }

    /**
     * Blocks until the load answers and asserts code 200, with the server message as failure text.
     * The role is passed through unchanged, and the loaded WebinarInfo is returned.
     */
    static WebinarInfo initWatch(String id, int role) throws Exception {
        Answer<WebinarInfo> answer = new Answer<>();
        PelvadorSDK.initWatch(id, "", "", "", role, new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String jsonStr, WebinarInfo webinarInfo) {
                answer.success(webinarInfo);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer.error(errorCode, errorMsg);
            }
        });
        answer.await();
        assertEquals(answer.msg, 200, answer.code);
        return answer.data;
    }

    /**
     * Adapts a RequestCallback to an Answer; success stores null data.
     */
    static RequestCallback to(Answer<Void> answer) {
        return new RequestCallback() {
            @Override
            public void onSuccess() {
                answer.success(null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answer.error(errorCode, errorMsg);
            }
        };
    }

    /**
     * Adapts a ChatRecordCallback to an Answer, storing the loaded list or the error.
     */
    static ChatServer.ChatRecordCallback records(Answer<List<ChatServer.ChatInfo>> answer) {
        return new ChatServer.ChatRecordCallback() {
            @Override
            public void onDataLoaded(List<ChatServer.ChatInfo> list) {
                answer.success(list);
            }

            @Override
            public void onFailed(int errorcode, String message) {
                answer.error(errorcode, message);
            }
        };
    }

    @Test
    public void playsRecordingReplaysDocumentsSeeksChangesSpeedAndSendsComments() throws Exception {
        // Two page switches of document d1, with created_at 2 and 12.
        server.roomOf(webinar).docs.add(Map.of("event", 6, "created_at", 2, "doc", "d1", "page", "1"));
        server.roomOf(webinar).docs.add(Map.of("event", 6, "created_at", 12, "doc", "d1", "page", "2"));
        login("ann", "pw");
        // the v3 API answers 512502 for this webinar, so the legacy watch info is used
        WebinarInfo info = initWatch("100002", 4);
        // Legacy info has no WebinarInfoData, and its status is 4.
        assertNull(info.getWebinarInfoData());
        assertEquals(4, info.status);

        playback = withCallbacks(new WatchPlayback.Builder(), new VodPlayerView(RuntimeEnvironment.getApplication())).build();
        playback.setWebinarInfo(info);
        playback.start();
        LiveTesting.await(() -> log.contains("state START"));
        // 3 segments × 10 s = 30000 ms.
        assertEquals(30000, playback.getDuration());

        // the replay thread hands the page switch over once playback passes its time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // a page whose list holds only this switch comes as the single message
        LiveTesting.await(() -> log.contains("doc 6"));
        // Seeking to 15000 passes both switches, and the page list for d1/2 holds one message.
        playback.seekTo(15000);
        LiveTesting.await(() -> playback.getCurrentPosition() == 15000);
        assertTrue(log.toString(), log.contains("doc d1/2 x1"));
        // Seeking back to 1000, before the first switch, delivers key "empty" with one message,
        // and does so synchronously, since no await precedes the check.
        playback.seekTo(1000);
        assertTrue(log.contains("doc empty x1"));
        // A positive return means the speed was accepted.
        assertTrue(playback.setSpeed(1.5f) > 0);

        Answer<Void> sent = new Answer<>();
        playback.sendComment("nice talk", to(sent));
        assertEquals(sent.await().msg, 200, sent.code);
        Answer<List<ChatServer.ChatInfo>> comments = new Answer<>();
        // The history holds the one comment just sent, with Ann as sender.
        playback.requestCommentHistory(info.webinar_id, 10, 0, records(comments));
        assertEquals(1, comments.await().data.size());
        assertEquals("nice talk", comments.data.get(0).msgData.text);
        assertEquals("Ann", comments.data.get(0).user_name);
    }

    @Test
    public void revisitedPageBringsAllItsAnnotationsAndASwitchedSourceKeepsTheVodView() throws Exception {
        // Page 1 at 1, event 24 at 2, page 2 at 3, then page 1 again at 4.
        List<Map<String, Object>> docs = server.roomOf(webinar).docs;
        docs.add(Map.of("event", 6, "created_at", 1, "doc", "d1", "page", "1"));
        docs.add(Map.of("event", 24, "created_at", 2));
        docs.add(Map.of("event", 6, "created_at", 3, "doc", "d1", "page", "2"));
        docs.add(Map.of("event", 6, "created_at", 4, "doc", "d1", "page", "1"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        media.putFile("/wm.png", png.toByteArray());
        media.putFile("/vod/hd.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1,RESOLUTION=320x240\nr1.m3u8\n".getBytes("UTF-8"));
        WebinarInfo info = initWatch("100002", 4);
        info.watermark.imgUrl = media.base() + "/wm.png?from=https";
        VodPlayerView view = new VodPlayerView(RuntimeEnvironment.getApplication());
        // The view is laid out at 640x360 so later scale changes have a size to work from.
        view.layout(0, 0, 640, 360);
        // build("flash") yields the Playback variant from the same shared callbacks.
        flash = withCallbacks(new Playback.Builder(), view).build("flash");
        flash.setWebinarInfo(info);
        flash.start();
        LiveTesting.await(() -> log.contains("state START"));
        // Advancing 6 s moves past all four entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // back on page 1, its annotation comes with it
        LiveTesting.await(() -> log.contains("doc 6"));
        // The first visit to d1/1 brings one message, and event 24 arrives as a single message.
        assertTrue(log.toString(), log.contains("doc d1/1 x1") && log.contains("doc 24"));
        // The return to page 1 brings two messages: its switch and the annotation made there.
        LiveTesting.await(() -> log.contains("doc d1/1 x2"));
        LiveTesting.await(() -> view.getWaterMark() != null);

        // a source switched to plays on the same view: its picture size reaches it
        flash.startPlay(media.base() + "/vod/hd.m3u8");
        LiveTesting.await(() -> flash.getPlayerState() == Constants.State.START);
        flash.setScaleType(1);
        // The 320x240 picture in a 360-high view: 360 × 320 / 240 = 480, so the texture width
        // reaching 480 shows the new source's size was applied to the same view.
        assertEquals(480, view.getTextureView().getLayoutParams().width);
    }

    /**
     * Generic over the builder, so both WatchPlayback.Builder and Playback.Builder keep their own
     * type for build. It logs states and errors, single document messages as "doc <event>" and
     * page lists as "doc <key> x<count>".
     */
    private <B extends WatchPlayback.Builder> B withCallbacks(B builder, VodPlayerView view) {
        builder.context(RuntimeEnvironment.getApplication()).vodPlayView(view)
                .callback(new VHPlayerListener() {
                    @Override
                    public void onStateChanged(Constants.State state) {
                        log.add("state " + state);
                    }

                    @Override
                    public void onEvent(int event, String msg) {
                    }

                    @Override
                    public void onError(int errorCode, int extra, String msg) {
                        log.add("error " + errorCode);
                    }
                })
                .docCallback(new WatchPlayback.DocumentEventCallback() {
                    @Override
                    public void onEvent(MessageServer.MsgInfo msgInfo) {
                        log.add("doc " + msgInfo.event);
                    }

                    @Override
                    public void onEvent(String key, List<MessageServer.MsgInfo> msgInfos) {
                        log.add("doc " + key + " x" + msgInfos.size());
                    }
                });
        return builder;
    }
}
