/*
 * Binder interface to the P2P core that runs in SupervisorService's process. Each method is a
 * remote call that throws RemoteException when the link to that process fails. Most calls answer
 * with an int.
 */
package vip.z4k.android.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What SupervisorService offers to those bound to it: the P2P core's start, addresses, ports,
 * upload limits and state.
 */
public interface ISupervisorService extends IInterface {

    int releaseCoreSafely() throws RemoteException;

    /**
     * Starts the core with the app key, a root directory and a host.
     */
    int initCore(String appkey, String rootDir, String sHost) throws RemoteException;

    /**
     * Given a URL plus the caller's key, version, peer id and host, returns a URL string from the
     * core.
     */
    String getUrl2(String url, String appkey, String sdkVersion, String peerId, String sHost) throws RemoteException;

    int p2pEnabled() throws RemoteException;

    int dataPort() throws RemoteException;

    int uploadRlim() throws RemoteException;

    void applyUploadRlim(int lim) throws RemoteException;

    int clearUploadRlimit() throws RemoteException;

    boolean convertUrlEnabled() throws RemoteException;

    int setBatteryState(int state) throws RemoteException;

    int applyQuota(int quota) throws RemoteException;

    int updateNetWork(int state) throws RemoteException;

    String peerId() throws RemoteException;

    int isCoreThread(String tname) throws RemoteException;

    String coreVersion() throws RemoteException;

    String jniVersion() throws RemoteException;

    /**
     * The service's side: a binder that answers in the service's own process.
     */
    abstract class Stub extends Binder implements ISupervisorService {

        /**
         * The descriptor that attachInterface records, so a local query for this interface finds
         * this object.
         */
        private static final String DESCRIPTOR = "vip.z4k.android.sdk.service.ISupervisorService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so within the service's process no proxy wraps it.
            return this;
        }
    }
}
