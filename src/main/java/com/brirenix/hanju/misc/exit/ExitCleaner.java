package com.brirenix.hanju.misc.exit;

/**
 * Placeholder: P11act writes this class; only the member the home pages call.
 */
public class ExitCleaner {

    public static void clean() {
        throw new UnsupportedOperationException("not yet: P11act");
    }
}
