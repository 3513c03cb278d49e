package androidx.window;

/**
 * Stand-in for WindowLayoutInfo of androidx.window's early alpha API (the served 1.x releases
 * changed it): what the window's layout callbacks carry; the stand-in never sends one.
 */
public final class WindowLayoutInfo {

    private WindowLayoutInfo() {
    }

    /** The folds and hinges of the window; a device without a fold has none. */
    public java.util.List<DisplayFeature> getDisplayFeatures() {
        // Always empty in this stub, unlike the library, which lists the window's folds and
        // hinges.
        return java.util.Collections.emptyList();
    }
}
