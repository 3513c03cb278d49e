package com.brirenix.hanju.permission2;

/**
 * The answers of the permission requests (DynamicPermissionsScopeCoroutines).
 */
public final class PermissionCallbacks {
    /**
     * Only a holder for the interface, so it is never created.
     */
    private PermissionCallbacks() {
    }

    public interface PermissionCallback {
        /** true when every permission asked for is granted. */
        void onResult(boolean hasPermission);
    }
}
