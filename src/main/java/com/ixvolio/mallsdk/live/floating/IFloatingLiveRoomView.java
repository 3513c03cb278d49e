/*
 * A chained-call contract for the floating live-room player: each operation returns the
 * FloatingLiveRoomView, and getView returns the current mini-player, which may be null.
 */
package com.ixvolio.mallsdk.live.floating;

import android.app.Activity;
import android.view.ViewGroup;

public interface IFloatingLiveRoomView {

    FloatingLiveRoomView layoutParams(ViewGroup.LayoutParams params);

    FloatingLiveRoomView add(String streamId);

    FloatingLiveRoomView remove();

    FloatingLiveRoomView attach(Activity activity);

    FloatingLiveRoomView detach(Activity activity);

    FloatingLiveRoomView attach(ViewGroup container);

    FloatingLiveRoomView detach(ViewGroup container);

    EnFloatingLiveRoomView getView();
}
