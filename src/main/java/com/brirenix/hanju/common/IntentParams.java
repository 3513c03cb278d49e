package com.brirenix.hanju.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Parameters of a page, from its intent's extras or, for a deep link, its URI's query.
 */
public class IntentParams {

    public static Params from(Intent intent) {
        return new Params(intent);
    }

    public static Params parse(Intent intent) {
        return new Params(intent);
    }

    public static class Params {
        private final Bundle mExtras;
        private final Uri mUri;

        Params(Intent intent) {
            mExtras = intent == null ? null : intent.getExtras();
            mUri = intent == null ? null : intent.getData();
        }

        public String getString(String key) {
            // Extras win over the URI query. An extra of any type becomes text through
            // String.valueOf, e.g. an int extra 5 gives "5".
            if (mExtras != null && mExtras.get(key) != null) {
                return String.valueOf(mExtras.get(key));
            }
            // getQueryParameter throws on an opaque URI such as mailto:, hence the isHierarchical
            // check.
            if (mUri != null && mUri.isHierarchical()) {
                return mUri.getQueryParameter(key);
            }
            return null;
        }

        /** The value as a number; null when absent or not a number. */
        public Integer getInt(String key) {
            String value = getString(key);
            if (value == null) {
                return null;
            }
            try {
                // Spaces around the number are allowed: " 42 " gives 42. "4.2" or a value past the
                // int range gives null.
                return Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
