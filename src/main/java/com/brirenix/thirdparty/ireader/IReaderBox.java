/*
 * Drives a reader SDK for one activity through a small state machine. start, requestLaunch and
 * requestStop record a mode and call dispatchState, which starts the service when it is not
 * started or has failed, only records the mode while starting, and runs the mode's action once
 * ready. The readiness callback in startService sets the ready state and replays whatever mode is
 * current, so a request made before readiness runs afterwards. openBook and readBook store a
 * request in mReadRequest, release it and end in launchReader, which reports completion to the
 * listener; the static methods forward to the shared BookManager.
 */
package com.brirenix.thirdparty.ireader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.brirenix.thirdparty.R;

import g.g.a.b.a_2;

public class IReaderBox {
    // 0: not started, 1: starting, 2: ready, 3: start failed
    private int mState;
    // 1: open book, 2: launch reader, 3: read book
    private int mMode;
    private String mBookId;
    private String mBookKey;
    private FragmentActivity mActivity;
    /**
     * Kept in a field so handleDestroy can unregister this same observer.
     */
    private LifecycleObserver mLifecycleObserver;
    private OperationEndListener mListener;
    private g.g.a.c.a_2 mReadRequest;
    /**
     * Shared by every instance and set only through setSdkInstance; while null, pauseReading and
     * stopReading do nothing and checkPermission completes at once.
     */
    private static BookManager sBookManager;

    public interface OperationEndListener {
        void onOperationEnd(String toastMsg);
    }

    /**
     * Once the activity reaches ON_DESTROY, mActivity and mListener become null, so openBook,
     * readBook and launchReader return early and callbacks skip the listener.
     */
    public IReaderBox(FragmentActivity activity, OperationEndListener listener) {
        mState = 0;
        mMode = 0;
        mActivity = activity;
        mListener = listener;
        mLifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void handleDestroy() {
                // Unregistering goes through mActivity, so it has to happen before that field is
                // cleared.
                mActivity.getLifecycle().removeObserver(mLifecycleObserver);
                mActivity = null;
                mListener = null;
            }
        };
        activity.getLifecycle().addObserver(mLifecycleObserver);
    }

    public static void initSdk(Application application) {
        a_2.a(application);
    }

    public static void initSdkWithContext(Application application, Context context) {
        a_2.a(application, context);
    }

    public static void setSdkInstance(BookManager bookManager) {
        sBookManager = bookManager;
    }

    public static void checkPermission(Activity activity, BookManager.PermissionCallback callback) {
        if (sBookManager == null) {
            callback.onComplete();
            return;
        }

        sBookManager.checkPermission(activity, callback);
    }

    /**
     * The id and key are kept for openBook, which mode 1 selects once the service is ready.
     */
    public void start(String bookId, String bookKey) {
        mMode = 1;
        mBookId = bookId;
        mBookKey = bookKey;
        dispatchState();
    }

    public void requestLaunch() {
        mMode = 2;
        dispatchState();
    }

    /**
     * Mode 3 selects readBook in dispatchMode.
     */
    public void requestStop() {
        mMode = 3;
        dispatchState();
    }

    public static void pauseReading() {
        if (null != sBookManager) {
            sBookManager.pause();
        }
    }

    public static void stopReading() {
        if (null != sBookManager) {
            sBookManager.stop();
        }
    }

    private void dispatchState() {
        // Example: a first start finds state 0 and starts the service; a call during state 1 only
        // updates mMode; after a failure, state 3 retries startService with the latest mode.
        switch (mState) {
            case 0:
                startService();
                break;
            case 1:
                break;
            case 2:
                dispatchMode();
                break;
            case 3:
                startService();
                break;
        }
    }

    private void dispatchMode() {
        switch (mMode) {
            case 1:
                openBook();
                break;
            case 2:
                launchReader();
                break;
            case 3:
                readBook();
                break;
        }
    }

    private void startService() {
        // State moves to starting before the activity check, so with no activity it lands on
        // failed and the next request retries.
        mState = 1;
        a_2.a(true);
        if (mActivity == null) {
            mState = 3;
            return;
        }

        a_2.a(mActivity, new a_2.f_2() {
            @Override
            public void a(boolean isReady) {
                // A false value leaves the state at starting, so later requests are only recorded
                // until a true arrives.
                if (isReady) {
                    mState = 2;
                    dispatchMode();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Failure makes the next request restart the service; the listener gets a
                // retry-later message.
                mState = 3;
                if (mListener != null) {
                    mListener.onOperationEnd("请稍后重试");
                }
            }

            @Override
            public void a() {
                // This outcome also counts as failure but ends the operation with an empty
                // message.
                mState = 3;
                if (mListener != null) {
                    mListener.onOperationEnd("");
                }
            }
        }, new a_2.g_2() {
            @Override
            public void a() {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors from the second callback set also mark the start as failed.
                mState = 3;
                if (mListener != null) {
                    mListener.onOperationEnd("请稍后重试");
                }
            }

            @Override
            public void a(long l, long l1) {

            }

            @Override
            public void a(int i) {

            }
        });
    }

    private void openBook() {
        if (mActivity == null) {
            return;
        }

        // If the first step fails, the request is released and the reader launched directly;
        // otherwise the book id, key and request go to the next call, and both its success and
        // error outcomes release and launch too.
        mReadRequest = a_2.a(mActivity, new a_2.h_2() {
            @Override
            public void a(boolean success) {
                // Callbacks can arrive after the activity is destroyed, when mActivity is already
                // null.
                if (mActivity == null) {
                    return;
                }
                if (!success) {
                    releaseResources(mActivity);
                    launchReader();
                    return;
                }
                a_2.a(mActivity, mBookId, mBookKey, mReadRequest, new a_2.c_2() {

                    @Override
                    public void a(String bookId, String chapterId) {
                        // The shared BookManager, if set, is paused before the reader takes over.
                        if (sBookManager != null) {
                            sBookManager.pause();
                        }
                        releaseResources(mActivity);
                        launchReader();
                    }
                    
                    @Override
                    public void onError(int errorCode, String message) {
                        releaseResources(mActivity);
                        launchReader();
                    }
                });
            }
        });
    }

    private void readBook() {
        if (mActivity == null) {
            return;
        }

        // On success the request is passed on and the BookManager resumed; either way the request
        // is then released and the reader launched.
        mReadRequest = a_2.a(mActivity, new a_2.h_2() {
            @Override
            public void a(boolean success) {
                if (mActivity == null) {
                    return;
                }
                if (success) {
                    a_2.a(mReadRequest);
                    if (sBookManager != null) {
                        sBookManager.resume();
                    }
                }

                releaseResources(mActivity);
                launchReader();
            }
        });
    }

    private void launchReader() {
        if (mActivity == null) {
            return;
        }

        // Both completion outcomes end the operation with an empty message, and b supplies the
        // enter and exit animation resources.
        a_2.b(mActivity, new a_2.d_2() {

            @Override
            public void a(Intent intent) {
                if (mListener != null) {
                    mListener.onOperationEnd("");
                }
            }

            @Override
            public void a() {
                if (mListener != null) {
                    mListener.onOperationEnd("");
                }
            }

            @Override
            public void c() {

            }

            @Override
            public int[] b() {
                return new int[]{R.anim.plugin_enter, R.anim.plugin_out};
            }
        });
    }

    /**
     * Uses whatever request mReadRequest currently holds, so it must follow the assignment in
     * openBook or readBook.
     */
    private void releaseResources(final Context context) {
        a_2.a(context, mReadRequest);
    }
}
