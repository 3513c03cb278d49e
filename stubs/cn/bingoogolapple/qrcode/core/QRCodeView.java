/*
 * The preview starts only once startCamera has opened the camera and the surface exists, and these
 * can happen in either order. A one-shot frame is requested only while spotting is on and both the
 * camera and the surface are in place, and each frame that decodes to nothing requests the next
 * one. Frames from a camera that was stopped or replaced are dropped, both before and after
 * decoding.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for BGA-QRCode's QRCodeView (no registry serves BGA-QRCode): shows the back camera's
 * preview and, while spotting, decodes preview frames one at a time off the main thread
 * (processData). A decoded code stops spotting and goes to the delegate (startSpot resumes); a
 * camera that can't be opened goes to onScanQRCodeOpenCameraError; a change between a dark and a
 * lit picture goes to onCameraAmbientBrightnessChanged.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Average luma under which a frame counts as dark. */
    private static final int DARK_LUMA = 60;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
    private final SurfaceView mPreview;
    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private boolean mSpotAble;
    private Boolean mDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The text of the code in a preview frame (NV21, width x height), or null when none is found. */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            mCamera.setDisplayOrientation(90);
            if (mSurfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        mSpotAble = false;
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
        requestFrame();
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
        mDecoder.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotAble || camera != mCamera || mDecoder.isShutdown()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        mDecoder.execute(() -> {
            boolean dark = averageLuma(data, size.width * size.height) < DARK_LUMA;
            String result = processData(data, size.width, size.height);
            mMainHandler.post(() -> onFrameDecoded(camera, dark, result));
        });
    }

    private void onFrameDecoded(Camera camera, boolean dark, String result) {
        if (mDelegate == null || camera != mCamera) {
            return;
        }
        if (mDark == null || mDark != dark) {
            mDark = dark;
            mDelegate.onCameraAmbientBrightnessChanged(dark);
        }
        if (!mSpotAble) {
            return;
        }
        if (result != null && !result.isEmpty()) {
            mSpotAble = false;
            mDelegate.onScanQRCodeSuccess(result);
        } else {
            requestFrame();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            stopCamera();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void requestFrame() {
        if (mSpotAble && mCamera != null && mSurfaceReady) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    private static int averageLuma(byte[] data, int pixels) {
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < pixels && i < data.length; i += 64) {
            sum += data[i] & 0xff;
            samples++;
        }
        return samples == 0 ? 0 : (int) (sum / samples);
    }
}
