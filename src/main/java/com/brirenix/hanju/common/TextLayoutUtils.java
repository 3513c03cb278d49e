/*
 * Checks whether a text view's current layout cuts any of its lines with an ellipsis.
 */
package com.brirenix.hanju.common;

import android.text.Layout;
import android.widget.TextView;

public class TextLayoutUtils {
    public static class EllipsisChecker {
        /** Whether the laid-out text of the view is cut with an ellipsis. */
        public static boolean isEllipsized(TextView view) {
            Layout layout = view == null ? null : view.getLayout();
            // A null view, or a view not yet laid out, has no layout, so it counts as not
            // ellipsized.
            if (layout == null) {
                return false;
            }
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (layout.getEllipsisCount(i) > 0) {
                    return true;
                }
            }
            return false;
        }
    }
}
