package com.brirenix.hanju.tv_library.js;

/**
 * The source-parsing scripts the server delivers: the general one, the extension one and the one
 * run inside web pages. Empty until the config that carries them has been loaded, and then the
 * loaders resolve nothing.
 */
public class JsScriptProvider {

    private static String sGeneralJs = "";
    private static String sExtJs = "";
    private static String sWebJs = "";

    public static synchronized void setScripts(String generalJs, String extJs, String webJs) {
        // Null is stored as "", so the getters never answer null.
        sGeneralJs = generalJs == null ? "" : generalJs;
        sExtJs = extJs == null ? "" : extJs;
        sWebJs = webJs == null ? "" : webJs;
    }

    public static synchronized String getGeneralJs() {
        return sGeneralJs;
    }

    public static synchronized String getExtJs() {
        return sExtJs;
    }

    public static synchronized String getWebJs() {
        return sWebJs;
    }
}
