/*
 * A clickable text span that draws its text in a fixed blue with no underline. A click starts an
 * ACTION_VIEW activity for the span's address and runs the follow-up action only if that start
 * succeeds.
 */
package com.brirenix.hanju.tv_library.media;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Blue link text that opens the address it holds (an app scheme link) and then runs the action
 * it was given.
 */
public class BlueSpan extends ClickableSpan {

    private static final int LINK_COLOR = Color.parseColor("#2F8DF7");

    private final String url;
    private final Runnable afterClick;

    public BlueSpan(String url, Runnable afterClick) {
        this.url = url;
        this.afterClick = afterClick;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The span's view context need not be an activity, and the new-task flag lets
        // startActivity run from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            widget.getContext().startActivity(intent);
        } catch (Exception e) {
            // If no app takes the address or the start fails, the click ends here and afterClick
            // is skipped.
            return;
        }
        if (afterClick != null) {
            afterClick.run();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(LINK_COLOR);
        ds.setUnderlineText(false);
    }
}
