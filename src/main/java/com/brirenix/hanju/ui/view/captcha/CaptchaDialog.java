package com.brirenix.hanju.ui.view.captcha;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.model2.data.parse.SvrCaptcha;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The slide captcha the server asks for before a post or comment goes through: its background
 * (bg) with the gap and the jigsaw piece (jig), each a URL or base64 image data. Releasing the
 * slider reports the piece's slide distance, in pixels of the background image, to the listener,
 * which resends the request with the captcha id and that distance; the server checks it against
 * the gap and the caller shows the outcome with setStatus (3 passed, 4 rejected, 5 failed).
 */
public class CaptchaDialog extends Dialog {

    public interface CaptchaDialogListener {
        void onSlideUp(SvrCaptcha captcha, int distance);
    }

    private CaptchaView mCaptchaView;
    private CaptchaDialogListener mListener;
    private SvrCaptcha mCaptcha;
    private Bitmap mFullImage;
    private Bitmap mSlideImage;
    private int mLoadId;
    private int mStatus;

    public CaptchaDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.captcha_dialog_layout);
        // A tap outside keeps the dialog up; only the close icon dismisses it.
        setCanceledOnTouchOutside(false);
        mCaptchaView = findViewById(R.id.captcha_view);
        mCaptchaView.setSlider(findViewById(R.id.captcha_slider));
        // Nothing is reported while the challenge or its background is missing, as the distance
        // needs the background's width.
        mCaptchaView.setDistanceCallback(scale -> {
            if (mListener != null && mCaptcha != null && mFullImage != null) {
                mListener.onSlideUp(mCaptcha, getDistance(scale, mFullImage.getWidth()));
            }
        });
        findViewById(R.id.captcha_close_iv).setOnClickListener(v -> dismiss());
        // setCaptcha and setStatus may run before onCreate; what they kept in the fields is
        // applied here.
        if (mFullImage != null && mSlideImage != null) {
            mCaptchaView.setFullImage(mFullImage);
            mCaptchaView.setSlideImage(mSlideImage);
        }
        mCaptchaView.setState(mStatus);
    }

    /**
     * The slide distance in background pixels: the knob's left as a fraction of the slider, which
     * is as wide as the image is shown, times the image width.
     */
    static int getDistance(float scale, int imageWidth) {
        // Rounded to whole pixels: scale 0.25 on a 320 px wide background gives 80.
        return Math.round(scale * imageWidth);
    }

    public void setListener(CaptchaDialogListener listener) {
        mListener = listener;
    }

    /** A new challenge: its images load, the slider waits until both are there. */
    public void setCaptcha(SvrCaptcha captcha) {
        mCaptcha = captcha;
        mFullImage = null;
        mSlideImage = null;
        // Each challenge takes a new id; image callbacks of an older one compare it and are
        // dropped, so a late image never joins a newer challenge.
        final int loadId = ++mLoadId;
        setStatus(1);
        // No challenge at all goes straight to load failed.
        if (captcha == null) {
            setStatus(5);
            return;
        }
        loadImage(captcha.getBg(), bitmap -> {
            if (loadId == mLoadId) {
                mFullImage = bitmap;
                showImages();
            }
        });
        loadImage(captcha.getJig(), bitmap -> {
            if (loadId == mLoadId) {
                mSlideImage = bitmap;
                showImages();
            }
        });
    }

    /** After a rejected slide: the next challenge in the open dialog. */
    public void refreshCaptcha(SvrCaptcha captcha) {
        setCaptcha(captcha);
    }

    /** 0 ready, 1 loading, 2 released, 3 passed, 4 rejected, 5 load failed. */
    public void setStatus(int status) {
        mStatus = status;
        if (mCaptchaView != null) {
            mCaptchaView.setState(status);
        }
    }

    private void showImages() {
        // The slider waits for both images; a single one shows nothing.
        if (mFullImage == null || mSlideImage == null) {
            return;
        }
        if (mCaptchaView != null) {
            mCaptchaView.setFullImage(mFullImage);
            mCaptchaView.setSlideImage(mSlideImage);
        }
        // Ready only once both images are set.
        setStatus(0);
    }

    private interface ImageCallback {
        void onImage(Bitmap bitmap);
    }

    private void loadImage(String source, ImageCallback callback) {
        if (source == null || source.isEmpty()) {
            // A missing or empty source counts as a failed load.
            setStatus(5);
            return;
        }
        // The "http" prefix covers https URLs too.
        if (source.startsWith("http")) {
            Glide.with(getContext()).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    callback.onImage(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    setStatus(5);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return;
        }
        Bitmap bitmap = null;
        try {
            // For a data URI the image data is what follows the first comma; a bare string is
            // decoded whole.
            String data = source.contains(",") ? source.substring(source.indexOf(',') + 1) : source;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Bytes that are not an image give null here rather than an exception.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            // not base64: left null, shown as a failed load
        }
        if (bitmap == null) {
            setStatus(5);
        } else {
            callback.onImage(bitmap);
        }
    }
}
