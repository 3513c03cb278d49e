/*
 * Declares two native static methods backed by the "decjni" library, which is loaded when the
 * class initializes.
 */
package renbevex.ralmeza.com.decjni;

import android.content.Context;

public class JniUtil {

    public static native String sign(Context context, String[] keys, String[] values);
    public static native String dec(Context context, String decKey, String data);

    static {
        // If the library cannot be found for the device, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("decjni");
    }
}
