package g.g.a.b;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the reading SDK's entry point (the SDK is not served by any registry and the app
 * names it only by these short names, see IReaderBox): the reader is not installed, so starting
 * its service fails with onError, a read request is refused, opening a book fails, and launching
 * the reader reports that nothing was launched.
 */
public final class a_2 {

    /** Error code given when the reader is not installed. */
    private static final int NOT_INSTALLED = -1;

    /** Service start: a(ready), onError(code, message), a() when it gives up. */
    public interface f_2 {
        void a(boolean isReady);

        void onError(int errorCode, String message);

        void a();
    }

    /** Service download / install progress. */
    public interface g_2 {
        void a();

        void b();

        void c();

        void d();

        void onError(int errorCode, String message);

        void a(long done, long total);

        void a(int percent);
    }

    /** Read request result. */
    public interface h_2 {
        void a(boolean success);
    }

    /** Book opened at a chapter, or the error. */
    public interface c_2 {
        void a(String bookId, String chapterId);

        void onError(int errorCode, String message);
    }

    /** Reader launch: a(intent) launched, a() not launched, c() closed, b() enter / exit animations. */
    public interface d_2 {
        void a(Intent intent);

        void a();

        void c();

        int[] b();
    }

    private a_2() {
    }

    public static void a(Application application) {
    }

    public static void a(Application application, Context context) {
    }

    /** Debug output switch; the stand-in has none to give. */
    public static void a(boolean debug) {
    }

    public static void a(Activity activity, f_2 readyListener, g_2 progressListener) {
        readyListener.onError(NOT_INSTALLED, "reader not installed");
    }

    public static g.g.a.c.a_2 a(Activity activity, h_2 listener) {
        listener.a(false);
        return new g.g.a.c.a_2();
    }

    public static void a(Activity activity, String bookId, String bookKey, g.g.a.c.a_2 request, c_2 listener) {
        listener.onError(NOT_INSTALLED, "reader not installed");
    }

    public static void a(g.g.a.c.a_2 request) {
    }

    public static void b(Activity activity, d_2 listener) {
        listener.a();
    }

    public static void a(Context context, g.g.a.c.a_2 request) {
    }
}
