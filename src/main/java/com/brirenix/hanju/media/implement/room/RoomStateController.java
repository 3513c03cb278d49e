/*
 * State overlay for the room player with two layers: a loading layer holding a background cover
 * and a loading view, and an error layer holding hint text, a cartoon image and a replay button.
 * The base class reports state changes through onStateChanged, which shows or hides the matching
 * layer. loadCover fills the background with Glide, setCenterPlay clears it again, and showError
 * sets the hint and chooses between replay and cartoon.
 */
package com.brirenix.hanju.media.implement.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.info.VideoInfo;
import com.ralmeza.common.base.stat.EventTracker;
import com.bsy.hz.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class RoomStateController extends AbsStateController {
    private RelativeLayout loadingLayout;

    private RelativeLayout errorLayout;
    private ImageView backgroundImage;

    private VideoLoadingView loadingView;

    private ImageView cartoonImage;

    private TextView errorHintText;
    private ImageView replayButton;

    public RoomStateController(Context context) {
        super(context);
    }

    public RoomStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.room_video_state_controller, this);

        loadingLayout = findViewById(R.id.room_state_loading_rl);
        backgroundImage = findViewById(R.id.room_state_background_iv);

        errorLayout = findViewById(R.id.room_state_error_rl);
        loadingView = findViewById(R.id.room_state_video_loading_view);
        errorHintText = findViewById(R.id.room_state_error_hint_tv);
        cartoonImage = findViewById(R.id.room_state_cartoon_iv);
        replayButton = findViewById(R.id.room_state_replay_iv);

        replayButton.setOnClickListener( v-> {
            if (mCallback != null) {
                // Event 10 goes out with an empty Bundle, and the play count is tracked only when
                // a callback is set, so with no callback a tap does nothing.
                mCallback.onEvent(10, new Bundle());
                EventTracker.track(getContext(), "live_play_count");
            }
        });
    }

    @Override
    protected void onStateChanged(int newState, boolean show) {
        // INVISIBLE rather than GONE keeps the hidden layer's space in the layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;

        switch (newState) {
            case 0:
                loadingView.setLoading(show);
                loadingLayout.setVisibility(visibility);
                break;
            case 1:
                errorLayout.setVisibility(visibility);
                break;
            // State -1 and any unknown state leave both layers unchanged.
            case -1:
            default:
        }
    }



    public void loadCover(String posterUrl, int width, int height) {
        // Width and height only gate the request: a zero or negative size skips loading, and a
        // valid size is not passed on to Glide.
        if (width <= 0 || height <= 0) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(this.getContext()).asBitmap();
        builder.load(posterUrl);
        builder.apply(RequestOptions.centerCropTransform()).into(backgroundImage);
    }

    @Override
    public void setCenterPlay(boolean value) {
        super.setCenterPlay(value);
        // Clearing the Glide request first stops a pending cover load from filling the image after
        // it is emptied.
        Glide.with(this.getContext()).clear(backgroundImage);
        backgroundImage.setImageDrawable(null);
    }

    @Override
    public void init(VideoInfo info) {

    }

    public void showError(String hint, boolean showReplay) {
        errorHintText.setText(hint);
        replayButton.setVisibility(showReplay ? View.VISIBLE : View.GONE);
        // Exactly one of the replay button and the cartoon is visible after this call.
        cartoonImage.setVisibility(showReplay ? View.GONE : View.VISIBLE);
    }
}
