package com.brirenix.hanju.module.webparse.script;

/**
 * The page-parsing script the server delivers (run in web views to read a page's videos and a
 * series' detail); null until one has been delivered.
 */
public class ParseScriptProvider {

    /**
     * Synchronized on the class, so a script set on one thread is seen by web views reading it
     * from another.
     */
    private static String sScript;

    public static synchronized void setScript(String script) {
        sScript = script;
    }

    public static synchronized String getScript() {
        return sScript;
    }
}
