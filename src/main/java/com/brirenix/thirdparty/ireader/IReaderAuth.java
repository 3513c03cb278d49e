package com.brirenix.thirdparty.ireader;

/**
 * How a reading permission check goes on for the two screens that ask for it. With no reader
 * account handed over, the entrance goes on to launch the reader, and the plugin's account request
 * ends unanswered.
 */
public class IReaderAuth {

    /** For the entrance screen: open the reader with an account, or launch it as it is. */
    public interface PermissionListener extends BookManager.PermissionCallback {

        /**
         * The reader opens signed in with this account.
         */
        void onStart(String userName, String token);

        void onLaunch();

        /**
         * A completion with no account means launching the reader as it is.
         */
        @Override
        default void onComplete() {
            onLaunch();
        }
    }

    /** For the plugin's account request: the account and its channel, or a refusal. */
    public interface Callback extends BookManager.PermissionCallback {

        void onSuccess(String uid, String channel);

        void onFailure();

        /**
         * A completion with no account counts as a refusal.
         */
        @Override
        default void onComplete() {
            onFailure();
        }
    }
}
