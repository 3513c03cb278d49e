package plugin.host.core.error;

/**
 * Stand-in for the reading plugin host's PluginErrors (no registry serves it): the text for an
 * install error code; the stand-in host raises none, so every code reads the same.
 */
public final class PluginErrors {

    private PluginErrors() {
    }

    public static String getMessage(int code) {
        return "plugin error " + code;
    }
}
