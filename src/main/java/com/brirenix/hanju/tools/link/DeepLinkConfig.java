/*
 * Holds the app's scheme Uri and turns series introductions into displayable text: toHtml rewrites
 * line breaks for an HTML parser, and applyLinkSpans swaps the plain URL spans of the parsed text
 * for HLinkSpan. formatHtml and processLinks only forward to those two methods.
 */
package com.brirenix.hanju.tools.link;

import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.brirenix.hanju.app.AppSchemeHelper;

/**
 * The app's own deep links, and the links inside series introductions (HTML from the server):
 * line breaks kept, links drawn as HLinkSpan.
 */
public class DeepLinkConfig {
    /**
     * Built once when the class loads; the three constants below refer to the same Uri object.
     */
    public static final Uri SCHEME = Uri.parse(AppSchemeHelper.getScheme() + "://");
    public static final Uri HANJU_URI = SCHEME;
    public static final Uri uri = SCHEME;
    public static final Uri scheme = SCHEME;

    public static String toHtml(String text) {
        // "\r\n" is replaced first so each such break becomes a single <br> with no stray "\r"
        // left; "a\r\nb\nc" gives "a<br>b<br>c", and null gives "".
        return text == null ? "" : text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static String formatHtml(String text) {
        return toHtml(text);
    }

    public static void applyLinkSpans(Spannable spannable) {
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            // Spans that are already HLinkSpan are left alone, so running this twice does not wrap
            // them again.
            if (span instanceof HLinkSpan) {
                continue;
            }
            // The range is read before removeSpan because a span that has been removed no longer
            // has a start or end.
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new HLinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void processLinks(Spannable spannable) {
        applyLinkSpans(spannable);
    }
}
