/*
 * Sets a follow button's label and selected state from a relation code; setFollowed maps false to
 * 1 and true to 2.
 */
package com.brirenix.hanju.common;

import android.widget.TextView;

import com.bsy.hz.R;

/**
 * The follow button of a user: relation 1 not followed, 2 followed, 3 following each other.
 */
public class FollowButtonHelper {
    public static void setFollowState(TextView button, int relation) {
        if (button == null) {
            return;
        }
        // Codes 2 and 3 both mark the button selected and differ only in label; 1 and any other
        // value, such as 0, fall to the unselected follow label.
        switch (relation) {
            case 2:
                button.setText(R.string.followed);
                button.setSelected(true);
                break;
            case 3:
                button.setText(R.string.follow_each_other);
                button.setSelected(true);
                break;
            default:
                button.setText(R.string.follow);
                button.setSelected(false);
                break;
        }
    }

    public static void bindFollowButton(TextView button, int relation) {
        setFollowState(button, relation);
    }

    public static void setFollowed(TextView button, boolean followed) {
        setFollowState(button, followed ? 2 : 1);
    }
}
