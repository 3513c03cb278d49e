package vip.z4k.android.sdk.wrapper;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import lib.core.internal.common.util.SdkLog;
import lib.core.internal.common.util.NetworkUtils;

import vip.z4k.android.sdk.receiver.SupervisorNetworkReceiver;

/**
 * Wrapper around the native core. Every public query checks loaded first and returns a fallback
 * instead of calling native code, because calling a native method before its library is loaded
 * throws UnsatisfiedLinkError.
 */
public class CoreApi {

    /**
     * Set only by loadNativeLibrary and reflects its most recent attempt. Releasing the core
     * leaves it true.
     */
    private boolean loaded = false;
    private String libraryDir = "";

    private SupervisorNetworkReceiver networkReceiver;
    /**
     * Static, so all instances share one timer. startMonitor creates it once and nothing here
     * cancels it.
     */
    private static Timer monitorTimer;

    /**
     * Uses tryRoot if it is readable, writable and executable, or if mkdir creates it. Otherwise
     * it falls back to the package's files directory without checking that one. mkdir makes one
     * level only, so for "/sdcard/a/b" with "/sdcard/a" missing the result is
     * "/data/data/<package>/files".
     */
    private String ensureRootPath(String packageName, String tryRoot) {
        String rootPath = null;
        // try using the given path first
        File fileSrcDir = new File(tryRoot);
        if (fileSrcDir.exists()) {
            if (fileSrcDir.canExecute() && fileSrcDir.canWrite() && fileSrcDir.canRead()) {
                rootPath = tryRoot;
            }
        } else {
            boolean okay = fileSrcDir.mkdir();
            if (okay) {
                rootPath = tryRoot;
            }
        }
        if (rootPath == null) {
            rootPath = "/data/data/" + packageName + "/files";
        }
        return rootPath;
    }

    /**
     * initializes the native core, then starts network tracking
     * @param context
     * @param rootPath preferred data dir
     * @param sHost passed to the core on init
     */
    public void init(Context context, String rootPath, String sHost) {
        // setJavadns is native and runs outside the try below, so it is called only once the
        // library is loaded.
        if (loaded) {
            setJavadns(shouldEnableJavadns(context, true), (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
        String path = ensureRootPath(context.getPackageName(), rootPath);
        Log.d("TitanSDK", String.format("[init] rootPath=%s", path));

        try {
            String pathLib = this.libraryDir;
            // A null or empty libraryDir falls back to the app's native library directory. The
            // package name becomes the app key, the library dir the data dir and the resolved root
            // the download dir.
            if (pathLib == null || "".equals(pathLib)) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                pathLib = appInfo.nativeLibraryDir;
            }
            initCore2(context.getPackageName(), pathLib, path, sHost);
        } catch(Throwable e) {
            Log.e("TitanSDK", "[init] init engine failed.", e);
            // On failure the network type, receiver and monitor are not set up.
            return;
        }

        updateNetWork(NetworkUtils.getNetworkType(context));
        registerNetworkListener(context);
        startMonitor(context);
    }

    /**
    * register system net work change received
    * @param context
    */
    public void registerNetworkListener(Context context) {
        // The receiver forwards changes to the core only once the library is loaded.
        networkReceiver = new SupervisorNetworkReceiver(new SupervisorNetworkReceiver.NetworkStateListener() {
            @Override
            public void onNetworkState(int state) {
                Log.e("TitanSDK", String.format("[NetworkStatus] changed. load=%b, netType=%d", loaded, state));
                if (loaded) {
                    setNetWork(state);
                }
            }
        });
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intent);
    }

    /**
     * unregister system net work received
     * @param context
     */
    public void unregisterNetworkListener(Context context) {
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
                // Cleared only after a successful unregister, so a later call can retry.
                networkReceiver = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * clear the current upload rate limit
     * @return -1 if the library is not loaded
     */
    public int clearUploadRlimit() {
        if (!loaded) {
            return -1;
        }
        return clearUploadRlim();
    }

    /**
     * pass the battery state to the core
     * @return -1 if the library is not loaded
     */
    public int setBatteryState(int state) {
        if (!loaded) {
            return -1;
        }
        return setBattery(state);
    }

    /**
     * check if the named thread belongs to the core
     * @param tname thread name
     * @return -1 if the library is not loaded
     */
    public int isCoreThread(String tname) {
        if (!loaded) {
            return -1;
        }
        return checkIsCoreThread(tname);
    }

    /**
     * init the core through initCoreV5
     * @return -1 if the library is not loaded
     */
    public int initCore2(String sAppKey, String sDataDir, String sDownloadDir, String sHost) {
        if (!loaded) {
            return -1;
        }
        return initCoreV5(sAppKey, sDataDir, sDownloadDir, sHost);
    }

    /**
     * release the core
     * @return -1 if the library is not loaded or releasing threw
     */
    public int releaseCoreSafely() {
        if (!loaded) {
            return -1;
        }
        // A throw from the native release is reported as -1 rather than propagated.
        try {
            return releaseCore();
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * java dns is enabled when both the OS and the target SDK are at least Android O
     * @param context
     * @param enabled whether to log the decision
     * @return
     */
    private boolean shouldEnableJavadns(Context context, boolean enabled) {
        int iSys = Build.VERSION.SDK_INT;
        int iUsr = context.getApplicationInfo().targetSdkVersion;

        boolean state = false;
        // Both must reach Android O (API 26). For example, OS 28 with target 25 gives false.
        if (iSys >= Build.VERSION_CODES.O && iUsr >= Build.VERSION_CODES.O) {
            state = true;
        }

        if (enabled) {
            Log.d(
                    "TitanSDK",
                    String.format(
                            "[javadns] target=%d, os=%d, enable=%b",
                            iUsr, iSys, state
                    )
            );
        }

        return state;
    }

    /**
     * unregister the network listener and release the core
     * @param context
     */
    public void release(Context context) {
        unregisterNetworkListener(context);
        releaseCoreSafely();
    }

    /**
     * check if lib is file before system load lib
     * @param path lib path
     * @return true is ok, otherwise false
     */
    public boolean loadNativeLibrary(String path) {
        // System.load needs an absolute path. Any failure, including one after an earlier success,
        // leaves loaded false.
        File soFile = new File(path);

        try {
            if (soFile.exists()) {
                System.load(path);
                loaded = true;
            } else {
                SdkLog.error("TitanSDK", "error cannot find jni library : " + path);
                loaded = false;
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SdkLog.error("TitanSDK", "Throwable error load titan-loader.so failed");
            loaded = false;
            return false;
        }

        return true;
    }

    /**
     * pass the network type to the core
     * @param networkType
     * @return -1 if the library is not loaded
     */
    public int updateNetWork(int networkType) {
        Log.e("TitanSDK", String.format("[NetWorkWrapper] load=%b, netType=%d", loaded, networkType));
        if (!loaded) {
            return -1;
        }
        return setNetWork(networkType);
    }

    /**
     * query whether p2p is enabled
     * @return 0 if the library is not loaded
     */
    public int p2pEnabled() {
        // Returns 0 rather than -1, so an unloaded library reads as p2p disabled.
        if (!loaded) {
            return 0;
        }
        return isP2pEnable();
    }

    /**
     * set the data cache quota
     * @param percent
     * @return -1 if the library is not loaded
     */
    public int applyQuota(int percent) {
        if (!loaded) {
            return -1;
        }
        return setQuota(percent);
    }

    /**
     * get p2p connect peer id
     * @return id string, empty if the library is not loaded
     */
    public String peerId() {
        if (!loaded) {
            return "";
        }
        return getPeerId();
    }

    /**
     * get the current upload rate limit
     * @return -1 if the library is not loaded
     */
    public int uploadRlim() {
        if (!loaded) {
            return -1;
        }
        return getUploadRlim();
    }

    /**
     * set the upload rate limit when the library is loaded
     * @param rate
     */
    public void applyUploadRlim(int rate) {
        // Does nothing when the library is not loaded.
        if (loaded) {
            setUploadRlim(rate);
        }
    }

    /**
     * query whether url conversion is on
     * @return false if the library is not loaded
     */
    public boolean convertUrlEnabled() {
        if (!loaded) {
            return false;
        }
        return isConvertUrl();
    }

    /**
     * start the monitor timer that pushes the network type to the core
     * @param context
     */
    public void startMonitor(final Context context) {
        // The first run comes after 5 s, then every 10 s (at 5, 15, 25 s and so on). Only the
        // first caller's context is kept, and later calls do nothing.
        if (monitorTimer == null) {
            monitorTimer = new Timer();
            monitorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Catching here keeps the Timer alive, since an exception escaping a TimerTask
                    // ends the timer thread.
                    try {
                        if (loaded) {
                            setNetWork(NetworkUtils.getNetworkType(context));
                        }
                        Log.d("TitanSDK", String.format("[Monitor] load=%b, netType=%d", loaded, NetworkUtils.getNetworkType(context)));
                    } catch (Throwable e) {
                        Log.e("TitanSDK", String.format("[Monitor] load=%b, netType=%d", loaded, NetworkUtils.getNetworkType(context)), e);
                    }
                }
            }, 5 * 1000, 10 * 1000);
        }
    }

    /**
     * set the directory searched first for the loader library
     * @param path library dir
     */
    public void setLibraryDir(String path) {
        this.libraryDir = path;
    }

    /**
     * load libtitan-loader.so from the library dir, the app's native lib dir or /system/lib
     * @param context
     * @param sync run on the calling thread instead of a new one
     */
    public void loadLibrary(final Context context, boolean sync) {
        // Search order is libraryDir, then the app's native library dir, then /system/lib. Each
        // later place is tried only if the earlier one did not load.
        Thread task = new Thread() {
            @Override
            public void run() {
                try {
                    boolean loadstate = false;

                    String pathLib = libraryDir;
                    if (pathLib != null && !"".equals(pathLib)) {
                        String fileLib = pathLib + "/libtitan-loader.so";
                        File fileLibPathA = new File(fileLib);
                        // This path must be a readable regular file. The fallback paths are only
                        // checked for existence.
                        if (fileLibPathA.exists() && fileLibPathA.isFile() && fileLibPathA.canRead()) {
                            Log.d("TitanSDK", "loadlibrary: try titan-loader.so at " + pathLib);
                            loadstate = loadNativeLibrary(fileLib);
                        } else {
                            Log.e("TitanSDK", "loadlibrary: titan-loader.so not found at " + pathLib);
                        }

                        Log.d("TitanSDK", String.format("loadlibrary: try titan-loader.so at %s -> %b", pathLib, loadstate));
                    }

                    if (!loadstate) {
                        ApplicationInfo appInfo = null;
                        PackageManager manager = context.getPackageManager();
                        String fileLib = "/libtitan-loader.so";

                        appInfo = manager.getApplicationInfo(context.getPackageName(), 0);

                        String fileLibPathA = appInfo.nativeLibraryDir + fileLib;
                        String fileSysPathA = "/system/lib" + fileLib;

                        File fileLibPathB = new File(fileLibPathA);
                        File fileSysPathB = new File(fileSysPathA);

                        // check if lib is exists
                        if (fileLibPathB.exists()) {
                            Log.d("TitanSDK", "loadlibrary: try titan-loader.so at " + appInfo.nativeLibraryDir);
                            // The result is not checked here; success shows in loaded.
                            loadNativeLibrary(fileLibPathA);
                        } else if (fileSysPathB.exists()) {
                            Log.d("TitanSDK", "loadlibrary: try titan-loader.so at /system/lib !");
                            loadNativeLibrary(fileSysPathA);
                        } else {
                            Log.e("TitanSDK", "loadlibrary: titan-loader.so not found at " + fileLibPathA);
                            Log.e("TitanSDK", "loadlibrary: titan-loader.so not found at " + fileSysPathA);
                        }
                    }

                } catch (Throwable e) {
                    Log.d("TitanSDK", "loadlibrary failed.", e);
                }
            }
        };

        // With sync the body runs on the calling thread and no thread is started.
        if (sync) {
            task.run();
        } else {
            task.start();
        }
    }

    /**
     * Native entry points are bound when the library loads. Reach them through the wrappers that
     * check loaded.
     */
    public native int initCore(String sAppKey, String sDataDir, int iPortNumber, int iDataPortNumber, int iCallbackNumber, int iTaskTimeoutSeconds);

    public native int initCoreV2(String sAppKey, String sDataDir, int iPortNumber, int iDataPortNumber, int iCallbackNumber, int iTaskTimeoutSeconds, String sHost);

    public native int initCoreV3(String sAppKey, String sDataDir, int iPortNumber, int iDataPortNumber, int iCallbackNumber, int iTaskTimeoutSeconds, int iMemoryDataSize, String sHost);

    public native int initCoreV4(String sAppKey, String sDataDir, String sDownloadDir, int iPortNumber, int iDataPortNumber, int iCallbackNumber, int iTaskTimeoutSeconds, int iMemoryDataSize, String sHost);

    public native int initCoreV5(String sAppKey, String sDataDir, String sDownloadDir, String sHost);

    public native int initCoreV6(String sAppKey, String sDataDir, String sDownloadDir, int iPortNumber, int iDataPortNumber, int iCallbackNumber, int iTaskTimeoutSeconds, int iMemoryDataSize, String sHost, String token);

    public native int checkIsCoreThread(String tname);

    /**
     * set system battery state
     * @param state
     * @return
     */
    public native int setBattery(int state);

    /**
     * set system network type
     * @param type network type
     * @return
     */
    public native int setNetWork(int type);

    public native int getDataPort();

    /**
     * enable or disable java dns
     * @param ctype
     * @return
     */
    public native int setJavadns(boolean ctype, ConnectivityManager cm);

    public native int isP2pEnable();

    /**
     * set data cache quota
     * @param percent
     * @return
     */
    public native int setQuota(int percent);

    /**
     * get self p2p peer id
     * @return
     */
    public native String getPeerId();

    public native boolean isConvertUrl();

    /**
     * release the core
     * @return
     */
    public native int releaseCore();

    /**
     * clear the current upload rate limit
     * @return
     */
    public native int clearUploadRlim();

    /**
     * get the current upload rate limit
     * @return
     */
    public native int getUploadRlim();

    /**
     * set the current upload rate limit
     * @param rate
     */
    public native void setUploadRlim(int rate);

    public native String versionCore();

    public native String versionJni();

    /**
     * get the data port
     * @return -1 if the library is not loaded
     */
    public int dataPort() {
        if (!loaded) {
            return -1;
        }
        return getDataPort();
    }

    /**
     * human readable string for jni version
     * @return
     */
    public String jniVersion() {
        if (!loaded) {
            return "";
        }

        return versionJni();
    }

    /**
     * human readable string for core version
     * @return
     */
    public String coreVersion() {
        if (!loaded) {
            return "";
        }

        return versionCore();
    }

    public native String getUrl(String appid, String version);
    /**
     * convert a url through getUrlV3
     * @return sUrl unchanged if the library is not loaded
     */
    public String getUrl2(String sUrl, String sAppKey, String sAppVersion, String sContentKey, String sHost) {
        if (!loaded) {
            return sUrl;
        }

        // Arguments map by position: sUrl, sAppKey, sAppVersion, sContentKey and sHost fill appid,
        // version, contentKey, token and sHost of getUrlV3.
        return getUrlV3(sUrl, sAppKey, sAppVersion, sContentKey, sHost);
    }
    public native String getUrlV1(String appid, String version, String contentKey);
    public native String getUrlV2(String appid, String version, String contentKey, String token);
    public native String getUrlV3(String appid, String version, String contentKey, String token, String sHost);
}
