/*
 * Exercises ScreenRecorder under Robolectric with a MediaProjection built by reflection around a
 * proxy IMediaProjection, so no screen-capture permission is needed. Each test initializes the
 * recorder with a CapturerObserver whose callbacks feed thread-safe lists or latches. It then
 * starts capture at 64x32 and 15 fps, lets real time pass, checks what arrived and disposes the
 * recorder. One test checks that a still screen is resent as NV21 frames. The other checks that
 * restarting capture ends the old resend thread and that the image reader keeps yielding images.
 */
package com.pelvador.vhallrtc.client;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.media.ImageReader;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenRecorderTest {

    private static MediaProjection projection(Context context) throws Exception {
        // The proxy answers every call with TRUE for boolean returns, 0 for int returns and null
        // for anything else.
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? Boolean.TRUE : r == int.class ? 0 : null;
                });
        // MediaProjection has no public constructor, so the (Context, IMediaProjection) one is
        // opened by reflection.
        Constructor<MediaProjection> c = MediaProjection.class.getDeclaredConstructor(Context.class, IMediaProjection.class);
        c.setAccessible(true);
        MediaProjection projection = c.newInstance(context, impl);
        // Registers an empty callback with a null handler before the projection is handed to the
        // recorder.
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
        // get(0) throws if onCapturerStarted was never called, so this also fails when capture
        // never reports starting.
        assertEquals(Boolean.TRUE, started.get(0));
        // 画面静止时每 500ms 重发一帧
        assertTrue(frames.size() >= 2);
        NV21Buffer buffer = (NV21Buffer) frames.get(0).getBuffer();
        // The frame comes out 32 wide and 64 tall, the reverse of the 64x32 passed to
        // startCapture.
        assertEquals(32, buffer.getWidth());
        assertEquals(64, buffer.getHeight());
        // NV21 holds a full-size luma plane plus chroma at half that size: 64*32 = 2048, plus
        // 1024, gives 3072 bytes.
        assertEquals(64 * 32 * 3 / 2, buffer.getData().length);
        recorder.dispose();
    }

    @Test
    public void restartEndsTheOldResendLoopAndEveryImageIsClosed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Thread> senders = new CopyOnWriteArrayList<>();
        CountDownLatch sending = new CountDownLatch(1);
        CountDownLatch restarted = new CountDownLatch(1);
        ScreenRecorder recorder = new ScreenRecorder(320, projection(context));
        recorder.initialize(null, context, new VideoCapturer.CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                senders.add(Thread.currentThread());
                sending.countDown();
                try {
                    restarted.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        recorder.startCapture(64, 32, 15);
        // 旋转时重启采集，此时旧的重发线程正在送帧
        sending.await();
        recorder.changeCaptureFormat(64, 32, 15);
        // The blocked old thread is let go only after the restart, so any further frames it sent
        // would show up in senders.
        restarted.countDown();
        Thread.sleep(1200);
        // The first sender thread appears only once, so after it was released it sent no more
        // frames. The size check shows that frames kept arriving afterwards.
        assertEquals(1, Collections.frequency(senders, senders.get(0)));
        assertTrue(senders.size() >= 2);

        // 平面取不到数据的图像也要归还，否则读满 3 张后不再出图
        java.lang.reflect.Field field = ScreenRecorder.class.getDeclaredField("mImgReader");
        field.setAccessible(true);
        ImageReader reader = (ImageReader) field.get(recorder);
        // Posts three empty canvases to the reader's surface, pausing 200 ms after each so the
        // recorder can take each image.
        for (int i = 0; i < 3; i++) {
            Canvas canvas = reader.getSurface().lockCanvas(null);
            reader.getSurface().unlockCanvasAndPost(canvas);
            Thread.sleep(200);
        }
        // ImageReader throws IllegalStateException when its maximum number of images is already
        // acquired, so this call fails if the recorder kept those three images open.
        reader.acquireLatestImage();
        recorder.dispose();
    }
}
