package org.litepal;
// LOCAL ONLY (not committed): compile stand-in until stubs/ brings LitePal
public class LitePalApplication extends android.app.Application {
    static android.content.Context sContext;
    public static android.content.Context getContext() { return sContext; }
    public static void initialize(android.content.Context c) { sContext = c; }
}
