/*
 * Captures the screen from a MediaProjection and feeds it to a WebRTC CapturerObserver as NV21
 * video frames. startCapture() sizes the capture for the current rotation, then has the projection
 * render into a virtual display whose surface belongs to an RGBA ImageReader. Each image is
 * converted through SignalingChannel into the shared outputData buffer and delivered on the
 * handler thread. A separate loop resends that buffer when no image has arrived for 500 ms.
 * initialize() must come first, stopCapture() tears down the display and reader, and dispose()
 * also stops the projection and the handler thread.
 */
package com.pelvador.vhallrtc.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.WindowManager;

import com.pelvador.vhallrtc.common.LogManager;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.NV21Buffer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class ScreenRecorder implements VideoCapturer {
    private static final String TAG = "ScreenRecorder";
    /**
     * Oriented capture size from setSizeForOrientation(); the reader, the display and every
     * emitted frame use these rather than the arguments.
     */
    private int mHeight;
    private int mWidth;
    private int mDpi;
    private MediaProjection mMediaProjection;
    private SurfaceTextureHelper surfaceHelper;
    private Handler cameraThreadHandler;
    private Context applicationContext;
    private CapturerObserver capturerObserver;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private final Object mMutex = new Object();
    /**
     * Wall-clock ms of the last image the listener delivered. It starts at 0, so the resend loop's
     * first 500 ms check already passes.
     */
    private long mLastSendTSMs;

    /**
     * The handler thread started here runs the image-available callbacks and any posted restart,
     * for the object's whole life until dispose().
     */
    public ScreenRecorder(int dpi, MediaProjection mediaProjection) {
        mDpi = dpi;
        mMediaProjection = mediaProjection;
        mHandlerThread = new HandlerThread("HandlerThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }



    /**
     * Kept so restartCapture can restart at the same rate.
     */
    private int mFrameRate;
    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.applicationContext = context;
        this.capturerObserver = capturerObserver;
        this.surfaceHelper = surfaceTextureHelper;
        this.cameraThreadHandler = surfaceTextureHelper == null ? null : surfaceTextureHelper.getHandler();
    }

    private volatile AtomicBoolean mQuit = new AtomicBoolean(false);

    private VirtualDisplay mVirtualDisplay = null;

    private ImageReader mImgReader;

    private final Object stateLock = new Object();

    /**
     * -1 until the first setSizeForOrientation(); each image compares it with the current
     * rotation.
     */
    private int mOrientation = -1;

    /**
     * inputData holds packed RGBA at 4 bytes per pixel, outputData NV21 at 1.5 bytes per pixel,
     * e.g. 720x1280 gives 3,686,400 and 1,382,400 bytes. bufferData is a raw copy of a padded
     * plane, allocated lazily.
     */
    private byte[] inputData = null;
    private byte[] bufferData = null;
    private byte[] outputData = null;

    @Override
    @TargetApi(21)
    public void startCapture(int width, int height, int framerate) {
        // Computes mWidth/mHeight first so the reader and display below use the oriented size.
        setSizeForOrientation(width,height);
        LogManager.d(TAG, "startCapture: "+width+"x"+height+"@"+framerate);
        if (applicationContext == null) {
            throw new RuntimeException("ScreenRecorder must be initialized before calling startCapture.");
        }
        synchronized (stateLock) {
            mFrameRate = framerate;
            // Cleared so the listener reallocates it to the new reader's plane capacity.
            bufferData = null;
            inputData = new byte[width * height * 4];
            outputData = new byte[width * height * 3 / 2];
            // The reader must exist before the display, which renders into its surface.
            initImageReader(mWidth,mHeight,framerate);
            createVirtualDisplay(mWidth,mHeight);
            if(capturerObserver != null){
                capturerObserver.onCapturerStarted(true);
            }
        }

        // Each resend loop gets its own flag after setup, so a restart cannot clear the flag that
        // stopCapture() set for the loop before it. stopCapture() sets it to end the loop.
        mQuit = new AtomicBoolean(false);
        final AtomicBoolean quit = mQuit;
        // Resends the last converted frame whenever no new image has been delivered for 500 ms
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        long lastCaptureTSMs = 0;
                        while (!quit.get()) {
                            long currTimeMs = System.currentTimeMillis();
                            if(lastCaptureTSMs == 0){
                                lastCaptureTSMs = currTimeMs;
                            }

                            // Keeps frames flowing while the screen is static and the display
                            // produces no new images.
                            if(currTimeMs - mLastSendTSMs > 500){
                                if (capturerObserver != null) {
                                    long timestampNS = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                                    VideoFrame.Buffer buffer =
                                            new NV21Buffer(outputData, mWidth, mHeight, null);
                                    VideoFrame videoFrame = new VideoFrame(buffer, 0, timestampNS);
                                    if (capturerObserver != null) {
                                        capturerObserver.onFrameCaptured(videoFrame);
                                    }
                                    videoFrame.release();
                                }
                            }
                            // Target period 240 ms minus the time since the previous pass, floored
                            // at 50 ms. Trace: the first pass waits 240 ms, the next sees 240 ms
                            // elapsed, gets 0 and waits 50, the next sees 50 elapsed and waits
                            // 190.
                            long capturePeriodMs = 240;
                            long delay = capturePeriodMs - (currTimeMs - lastCaptureTSMs);
                            delay = Math.max(delay, 0);
                            synchronized (mMutex){
                                try {
                                    delay = Math.max(delay, 50);
                                    // stopCapture() notifies mMutex, so the wait ends early and
                                    // the loop sees its quit flag.
                                    mMutex.wait(delay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    LogManager.w(e.toString());
                                }
                                lastCaptureTSMs = currTimeMs;
                            }
                        }
                    }
                }).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initImageReader(int width, int height, int framerate) {
        // Up to 3 images can be held at once.
        mImgReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 3);
        mImgReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Image image = null;
                try {
                    // Takes the newest queued image and drops older ones, so a slow conversion
                    // skips frames instead of backing up.
                    image = mImgReader.acquireLatestImage();
                    if(image == null) return;
                    Image.Plane[] planes = image.getPlanes();
                    if(planes[0].getBuffer() == null){
                        return;
                    }
                    int imageWidth = mImgReader.getWidth();
                    int imageHeight = mImgReader.getHeight();
                    int pixelStride = planes[0].getPixelStride();
                    // Bytes past the pixels at each row end, e.g. width 720, pixel stride 4 and
                    // row stride 2944 give 2944 - 2880 = 64.
                    int rowPadding = planes[0].getRowStride() - pixelStride * imageWidth;

                    ByteBuffer buffer = planes[0].getBuffer();
                    // A padded plane is copied whole and passed with its stride and padding to the
                    // helper that fills inputData. An unpadded plane is exactly width*height*4
                    // bytes and is copied straight in.
                    if(rowPadding > 0){
                        if(bufferData == null) bufferData = new byte[buffer.capacity()];
                        buffer.get(bufferData);
                        SignalingChannel.ConvertABGRPlaneToData(bufferData,inputData,imageWidth,imageHeight,
                                pixelStride,rowPadding);
                    } else {
                        buffer.get(inputData);
                    }
                    // Writes into outputData, the same buffer the resend loop wraps.
                    SignalingChannel.ConvertABGR8888ToYUV420SP(inputData,outputData,imageWidth,imageHeight);
                    long timestampNS = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
                    NV21Buffer nv21Buffer = new NV21Buffer(outputData, imageWidth,imageHeight, null);
                    VideoFrame videoFrame = new VideoFrame(nv21Buffer, 0, timestampNS);
                    if (capturerObserver != null) {
                        capturerObserver.onFrameCaptured(videoFrame);
                        // Only updated when a frame was actually delivered.
                        mLastSendTSMs = System.currentTimeMillis();
                    }
                    videoFrame.release();
                    // When a rotation is detected, the capture is restarted on the handler thread.
                    // setSizeForOrientation() then recomputes which side is the width.
                    if(getDeviceOrientation() != mOrientation){
                        mOrientation = getDeviceOrientation();
                        // Posted instead of run inline because the restart closes this reader. The
                        // handler thread runs it after this callback returns.
                        mHandler.post(restartCapture);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // Closing returns the buffer to the reader, also after an early return or an
                    // exception.
                    if (image != null) image.close();
                }
            }
        }, mHandler);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createVirtualDisplay(int width, int height)
    {
        // Renders at the oriented size and mDpi into the reader's surface; mMediaProjection must
        // be non-null.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder-display",
                width, height, mDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mImgReader.getSurface(), null, null);
    }

    /**
     * Passes the current size; startCapture() reorients it with min/max, so swapped arguments give
     * the same result.
     */
    private Runnable restartCapture = new Runnable() {
        @Override
        public void run() {
            changeCaptureFormat(mWidth, mHeight, mFrameRate);
        }
    };


    @Override
    @TargetApi(21)
    public void stopCapture() {

        // Java monitors are reentrant, so changeCaptureFormat() can call this while already
        // holding stateLock.
        synchronized (stateLock) {
            // Ends the current resend loop and wakes it from its wait.
            mQuit.set(true);
            synchronized (mMutex){
                mMutex.notify();
            }

            // The display is released before the reader closes, so nothing renders into a closed
            // surface. The null checks make repeated calls harmless.
            if(mVirtualDisplay != null) {mVirtualDisplay.release(); mVirtualDisplay = null;}
            if(mImgReader != null) {mImgReader.close(); mImgReader = null;}
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        LogManager.d(TAG, "changeCaptureFormat: "+width+"x"+height+"@"+framerate);
        // Holding stateLock across both calls keeps another stop or start from running between
        // them.
        synchronized (stateLock) {
              stopCapture();
              startCapture(width,height,framerate);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void dispose() {
        // Once the projection is stopped and the handler thread has quit, this capturer cannot be
        // started again.
        stopCapture();

        if(mMediaProjection!=null)
        {
            mMediaProjection.stop();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public boolean isScreencast() {
        return true;
    }


    /**
     * Maps Surface rotation constants to degrees, with any other value treated as 0.
     */
    private int getDeviceOrientation() {
        WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        int orientation = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                orientation = 0;
                break;
        }

        return orientation;
    }

    // Portrait rotations use the short side as width, landscape rotations the long side
    private void setSizeForOrientation(int width, int height) {
        // E.g. (1280, 720) at rotation 0 gives 720x1280, and at rotation 90 gives 1280x720.
        mOrientation = getDeviceOrientation();
        if (mOrientation == 0 || mOrientation == 180) {
            mWidth = Math.min(width, height);
            mHeight = Math.max(width, height);
        } else {
            mWidth = Math.max(width, height);
            mHeight = Math.min(width, height);
        }
    }

}
