/*
 * An Android service that owns one CoreApi and exposes it to bound clients through an AIDL binder
 * whose methods forward straight to it. Each start command picks a config string from the start
 * intent or, when the intent is null as on a sticky restart, from shared preferences. It then
 * loads the native library and initializes the core on a background thread. Destroying the service
 * releases the core, and a static started flag stops startup from running twice while the process
 * lives.
 */
package vip.z4k.android.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import lib.core.internal.common.path.PathUtil;
import vip.z4k.android.sdk.wrapper.CoreApi;

public class SupervisorService extends Service {

    /**
     * Lets the anonymous binder and thread classes below pass the service as a Context.
     */
    private SupervisorService service = this;
    private CoreApi coreApi;
    /**
     * Static, so the last config survives the service being recreated in the same process; the
     * startup thread reads it.
     */
    private static String customConfig = "{}";
    /**
     * Cleared only in stopCore, so startup runs at most once per create/destroy cycle.
     */
    private static boolean started = false;

    /**
     * Until the startup thread has loaded the library, CoreApi answers these calls with fallback
     * values such as -1, 0, false, an empty string or the unchanged url.
     */
    private final ISupervisorService.Stub binder = new ISupervisorService.Stub() {

        @Override
        public int releaseCoreSafely() throws RemoteException {
            return coreApi.releaseCoreSafely();
        }

        @Override
        public int initCore(String appkey, String rootDir, String sHost) throws RemoteException {
            try {
                PackageManager pm = service.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(service.getPackageName(), 0);
                // The app's native library directory goes in as initCore2's data-dir argument; -1
                // on a failed package lookup matches CoreApi's not-loaded result.
                return coreApi.initCore2(appkey, applicationInfo.nativeLibraryDir, rootDir, sHost);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public String getUrl2(String url, String appkey, String sdkVersion, String peerId, String sHost) {
            return coreApi.getUrl2(url, appkey, sdkVersion, peerId, sHost);
        }

        @Override
        public int p2pEnabled() {
            return coreApi.p2pEnabled();
        }

        @Override
        public int dataPort() {
            return coreApi.dataPort();
        }

        @Override
        public int uploadRlim() {
            return coreApi.uploadRlim();
        }

        @Override
        public void applyUploadRlim(int lim) {
            coreApi.applyUploadRlim(lim);
        }

        @Override
        public int clearUploadRlimit() {
            return coreApi.clearUploadRlimit();
        }

        @Override
        public boolean convertUrlEnabled() {
            return coreApi.convertUrlEnabled();
        }

        @Override
        public int setBatteryState(int state) throws RemoteException {
            return coreApi.setBatteryState(state);
        }

        @Override
        public int applyQuota(int quota) throws RemoteException {
            return coreApi.applyQuota(quota);
        }

        @Override
        public int updateNetWork(int state) throws RemoteException {
            return coreApi.updateNetWork(state);
        }

        @Override
        public String peerId() {
            return coreApi.peerId();
        }

        @Override
        public int isCoreThread(String tname) throws RemoteException {
            return coreApi.isCoreThread(tname);
        }

        @Override
        public String coreVersion() throws RemoteException {
            return coreApi.coreVersion();
        }

        @Override
        public String jniVersion() throws RemoteException {
            return coreApi.jniVersion();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            intent.getIntExtra("cust_prefix", 0x01);
        }
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind and onStartCommand, so the binder and startCore always find
        // coreApi set.
        this.coreApi = new CoreApi();

        Log.d("SupervisorService", "Create Service");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SupervisorService", "Destroy Service");

        stopCore();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Must precede startCore, whose thread reads customConfig.
        loadConfig(intent);
        startCore();

        // After the process is killed the system restarts the service with a null intent, which
        // loadConfig answers by restoring the saved config.
        return START_STICKY;
    }

    private void loadConfig(Intent intent) {
        if (intent != null) {
            // A non-null intent without this extra yields "{}" and leaves the saved value alone; a
            // present extra is written synchronously with commit.
            customConfig = intent.getStringExtra("cust_configs");
            if (customConfig == null) {
                customConfig = "{}";
            } else {
                SharedPreferences sp = getSharedPreferences("titan_sp_cust_configs", Context.MODE_PRIVATE);
                sp.edit().putString("titan_sp_cust_configs_key", customConfig).commit();
                String notice = String.format("save config: %s", customConfig);
                Log.d("SupervisorService", notice);
            }
        } else {
            SharedPreferences sp = getSharedPreferences("titan_sp_cust_configs", Context.MODE_PRIVATE);
            customConfig = sp.getString("titan_sp_cust_configs_key", "{}");
            String notice = String.format("restore config: %s", customConfig);
            Log.d("SupervisorService", notice);
        }
    }

    private void startCore() {
        if (!started) {
            // Set before the thread starts, so a repeated startService call does nothing even
            // while the first init is still running.
            started = true;

            try {
                Thread task = new Thread() {
                    @Override
                    public void run() {
                        // sync is true, so the library loads on this thread and init runs only
                        // after loading ends; init itself checks whether loading succeeded.
                        coreApi.loadLibrary(service, true);

                        String root = PathUtil.getRootPath(service);
                        Log.d("SupervisorService", "root=" + root);
                        // customConfig is the third argument, which CoreApi.init forwards to the
                        // core as its host string.
                        coreApi.init(service, PathUtil.getRootPath(service), customConfig);
                    }
                };
                task.start();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void stopCore() {
        if (!started) {
            return;
        }
        // Unregisters the network receiver and releases the core; clearing started lets a later
        // start command in this process initialize again.
        coreApi.release(this);
        started = false;
    }
}
