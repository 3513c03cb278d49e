/*
 * URL span that draws its text in one fixed opaque color without underline, leaving click handling
 * to URLSpan.
 */
package com.brirenix.hanju.tools.link;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class HLinkSpan extends URLSpan {

    public HLinkSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(0xFF007AFF);
        tp.setUnderlineText(false);
    }
}
