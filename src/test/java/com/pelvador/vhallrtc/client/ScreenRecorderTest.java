package com.pelvador.vhallrtc.client;

import android.app.Application;
import android.content.Context;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRecorderTest {

    private static MediaProjection projection(Context context) throws Exception {
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? 0 : null;
                });
        Constructor<MediaProjection> c = MediaProjection.class.getDeclaredConstructor(Context.class, IMediaProjection.class);
        c.setAccessible(true);
        MediaProjection projection = c.newInstance(context, impl);
        projection.registerCallback(new MediaProjection.Callback() {
        }, null);
        return projection;
    }

    @Test
    public void stillScreenIsResentAsNv21() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<VideoFrame> frames = new CopyOnWriteArrayList<>();
        List<Boolean> started = new CopyOnWriteArrayList<>();
        ScreenRecorder recorder = new ScreenRecorder(320, projection(context));
        recorder.initialize(null, context, new VideoCapturer.CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                started.add(success);
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                frames.add(frame);
            }
        });
        recorder.startCapture(64, 32, 15);
        Thread.sleep(1200);
        recorder.stopCapture();
        assertEquals(Boolean.TRUE, started.get(0));
        // 画面静止时每 500ms 重发一帧
        assertTrue(frames.size() >= 2);
        NV21Buffer buffer = (NV21Buffer) frames.get(0).getBuffer();
        assertEquals(32, buffer.getWidth());
        assertEquals(64, buffer.getHeight());
        assertEquals(64 * 32 * 3 / 2, buffer.getData().length);
        recorder.dispose();
    }
}
