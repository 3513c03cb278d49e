/*
 * Finds cast receivers through the shared LeBoManager, lists them and returns the one the user
 * picks. onCreate registers the activity as the manager's UI listener, builds the browse analytics
 * event from intent extras, wires the views and a network receiver, then starts a search that the
 * handler stops after SEARCH_TIMEOUT. Discovery callbacks reach onUpdate, which refreshes the list
 * and reports success once per search; the timeout runnable reports failure when the adapter has
 * no actual device. Picking a device stores it in LelinkHelper, sets SEARCH_RESULT_CODE with the
 * device name, stops the search and detaches the listener before finishing.
 */
package com.brirenix.hanju.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.report.event.EventBuilder
import com.brirenix.hanju.util.NetworkTypeUtil
import com.brirenix.hanju.utils.res.ResUtil
import com.brirenix.hanju.tv_library.common.StringUtils
import com.brirenix.hanju.tv_library.lelink.IUIUpdateListener
import com.brirenix.hanju.tv_library.lelink.LeBoManager
import com.brirenix.hanju.tv_library.lelink.LelinkHelper
import com.brirenix.hanju.tv_library.lelink.MessageDetail
import com.brirenix.hanju.ui.adapters.DlnaDevicesAdapter
import com.brirenix.tv.app.ContextHolder
import com.ralmeza.common.base.stat.EventTracker
import com.bsy.hz.R
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import java.lang.ref.WeakReference

class DlnaSearchActivity : BaseHJFragmentActivity(), IUIUpdateListener {

    private lateinit var mBackRl : RelativeLayout
    private lateinit var mSearchRl : RelativeLayout
    private lateinit var mCurrentNetName : TextView
    private lateinit var mDevicesRecycler : RecyclerView
    private lateinit var mDlnaDeviceAdapter : DlnaDevicesAdapter
    private lateinit var mNetworkReceiver : NetworkReceiver
    private lateinit var mLinearLayoutManager : LinearLayoutManager

    private lateinit var mSSDEvent : EventBuilder
    private var mHasStat = false
    private var mSeriesName = ""
    private var mSeriesId = ""
    private var mSeriesNum = ""

    private lateinit var mLeBoManager : LeBoManager
    private lateinit var mHandler : Handler
    /**
     * Posted SEARCH_TIMEOUT ms after each startSearch. It ends discovery, clears the adapter's
     * searching state and shows the retry button again. It sends the event with success false only
     * when the adapter's actual device count is below 1, since success is sent from onUpdate.
     */
    private val mStopSearchRunnable = Runnable {
        mSearchRl.visibility = View.VISIBLE
        mLeBoManager.stopSearch()
        mDlnaDeviceAdapter.operateSearch(false)

        if (mDlnaDeviceAdapter.getActualDeviceCount() < 1) {
            mSSDEvent.put("success", false)
            mSSDEvent.send()
        }
    }

    /**
     * The call order matters. initSSDEvent and findView must run before startSearch, because the
     * timeout runnable and onUpdate use mSSDEvent and the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dlna_search_layout)
        setImmerseLayout(findViewById(R.id.top_fl))
        mLeBoManager = LeBoManager.getInstance(ContextHolder.getApplicationContext())
        mLeBoManager.setUIUpdateListener(this)
        mHandler = Handler(Looper.getMainLooper())
        initSSDEvent()
        findView()
        initReceiver()

        startSearch()
    }

    /**
     * Stopping discovery and clearing the listener means no further onUpdate reaches the finishing
     * activity. onDestroy does neither of these.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        mLeBoManager.stopSearch()
        mLeBoManager.setUIUpdateListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending timeout so it cannot touch views or send the event after destruction.
        mHandler.removeCallbacks(mStopSearchRunnable)
        unregisterReceiver(mNetworkReceiver)
    }

    private fun findView() {
        mBackRl = findViewById(R.id.back_rl)
        mBackRl.setOnClickListener {
            mLeBoManager.stopSearch()
            mLeBoManager.setUIUpdateListener(null)
            finish()
        }
        mSearchRl = findViewById(R.id.search_btn_rl)
        // Hidden while a search runs; the timeout runnable makes it visible again.
        mSearchRl.visibility = View.GONE
        mSearchRl.setOnClickListener {
            mSearchRl.visibility = View.GONE
            checkInternetAndToast()
            startSearch()
            // Reset so the next device update for this new search reports success again. The
            // button is only visible after the previous timeout has run, so timeouts do not
            // overlap.
            mHasStat = false
        }

        mCurrentNetName = findViewById(R.id.current_net_name)
        mDevicesRecycler = findViewById(R.id.device_recycler_list)
        mLinearLayoutManager = LinearLayoutManager(this)
        mDevicesRecycler.layoutManager = mLinearLayoutManager
        mDlnaDeviceAdapter = DlnaDevicesAdapter()
        mDlnaDeviceAdapter.setDeviceClickListener(object : DlnaDevicesAdapter.DeviceClickListener{
            override fun onDeviceSelected(device: LelinkServiceInfo) {
                EventTracker.track(this@DlnaSearchActivity, "airplay_connect_count")

                LelinkHelper.setConnectedDevice(device)
                val intent = Intent()
                intent.putExtra("deviceName", device.name)
                // The caller receives SEARCH_RESULT_CODE with the chosen device's name under
                // "deviceName".
                setResult(DlnaSearchActivity.SEARCH_RESULT_CODE, intent)

                mLeBoManager.stopSearch()
                mLeBoManager.setUIUpdateListener(null)
                finish()
            }
        })
        mDevicesRecycler.adapter = mDlnaDeviceAdapter

        // Seeds the list with devices the manager already knows and with the connected device
        // before any new result arrives. Unlike showDevices, this initial list is not filtered.
        val devices = mLeBoManager.devices
        if (devices.size != 0) {
            mDlnaDeviceAdapter.updateSearchDevice(devices)
        }
        val connectedDevice = LelinkHelper.getConnectedDevice()
        if (connectedDevice != null) {
            mDlnaDeviceAdapter.updateConnectedDevice(connectedDevice)
        }
    }

    /**
     * Starts from the connection's SSID, then scans the configured networks for entries whose
     * networkId equals the current one. If several match, the last one wins. With a null or empty
     * configured list, it returns the connection SSID directly. The result may still carry
     * surrounding quotes, which updateNetName strips.
     */
    private fun getWifiSSID(): String {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        var ssid = 0
        var hotSpotName: String = wifiManager.connectionInfo.ssid
        // Prefer the SSID of the configured network matching the current network id
        var wifiSSID: String? = hotSpotName
        ssid = wifiManager.connectionInfo.networkId
        val wifiConfigurations = wifiManager.configuredNetworks
        if (wifiConfigurations != null && wifiConfigurations.isNotEmpty()) {
            var index = 0
            while (true) {
                if (index >= wifiConfigurations.size) {
                    break
                }

                val wifiConfiguration = wifiConfigurations[index]
                if (wifiConfiguration.networkId == ssid) {
                    wifiSSID = wifiConfiguration.SSID
                }
                ++index
            }
        } else {
            return hotSpotName
        }

        hotSpotName = wifiSSID.toString()
        return hotSpotName
    }

    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering normally delivers it at once and
     * fills in the network label.
     */
    private fun initReceiver() {
        mNetworkReceiver = NetworkReceiver(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction(WIFI_AP_STATUE_CHANGE_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        registerReceiver(mNetworkReceiver, intentFilter)
    }

    /**
     * Missing extras become empty strings, so all three event fields are always set.
     */
    private fun initSSDEvent() {
        mSeriesName = intent.getStringExtra("seriesName") ?: ""
        mSeriesId = intent.getStringExtra("seriesId") ?: ""
        mSeriesNum = intent.getStringExtra("seriesNum") ?: ""

        mSSDEvent = EventBuilder.create("airplay_device_browse")
        mSSDEvent.put("series_name", mSeriesName)
        mSSDEvent.put("sid", mSeriesId)
        mSSDEvent.put("serial_no", mSeriesNum)
    }

    /**
     * Drops devices whose types contain "IM". For example, if three devices are found and one
     * lists "IM", the adapter receives two.
     */
    private fun showDevices() {
        val devices = mLeBoManager.devices
        val allowDevices = mutableListOf<LelinkServiceInfo>()
        devices.forEach {
            if (! StringUtils.contains(it.types, "IM")) {
                allowDevices.add(it)
            }
        }
        mDlnaDeviceAdapter.updateSearchDevice(allowDevices)
    }

    /**
     * Each call posts a new 20000 ms timeout and counts one search attempt.
     */
    private fun startSearch() {
        mLeBoManager.startSearch()
        mDlnaDeviceAdapter.operateSearch(true)

        mHandler.postDelayed(mStopSearchRunnable, SEARCH_TIMEOUT)

        EventTracker.track(this, "airplay_search_device_count")

    }

    private fun checkInternetAndToast() {
        if(NetworkTypeUtil.getNetworkType(this) == 0) {
            ToastUtils2.show(ResUtil.getStringValue(R.string.dlna_no_internet))
        }
    }

    /**
     * Values other than 0, 1 and 2 leave the label unchanged. For Wi-Fi, an SSID of "\"Home\"" is
     * reduced to Home before it is inserted into the format string.
     */
    private fun updateNetName() {
        val netType = NetworkTypeUtil.getNetworkType(this)
        val name : String
        // 0: no network, 1: wifi, 2: mobile
        when (netType) {
            0 -> {
                name = ResUtil.getStringValue(R.string.dlna_no_internet)
                mCurrentNetName.text = name
            }
            2 -> {
                name = ResUtil.getStringValue(R.string.dlna_mobile_internet)
                mCurrentNetName.text = name
            }
            1 -> {
                val ssid = getWifiSSID().replace("\"", "")
                name = String.format(ResUtil.getStringValue(R.string.dlna_wifi_internet), ssid)
                mCurrentNetName.text = name
            }
        }
    }

    /**
     * Only message type 1 is handled. mHasStat ensures the success event and tracker fire once,
     * until a retry resets it.
     */
    override fun onUpdate(msgType: Int, detail: MessageDetail?) {
        when(msgType){
            1 -> {
                showDevices()
                if (! mHasStat) {
                    mHasStat = true
                    mSSDEvent.put("success", true)
                    mSSDEvent.send()
                    EventTracker.track(this, "airplay_search_device_success")
                }
            }
        }
    }

    /**
     * Holds the activity weakly so the registered receiver does not keep it alive. Broadcasts
     * arriving after it is collected are ignored.
     */
    private class NetworkReceiver(activity: DlnaSearchActivity) : BroadcastReceiver() {
        private val activityRef = WeakReference(activity)

        override fun onReceive(context: Context, intent: Intent) {
            val activity = activityRef.get() ?: return
            val action = intent.action
            // Either action, matched case-insensitively, refreshes the network label.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action, ignoreCase = true) ||
                    WIFI_AP_STATUE_CHANGE_ACTION.equals(action, ignoreCase = true)) {
                activity.updateNetName()
            }
        }
    }

    companion object {
        /**
         * 结果码
         */
        const val SEARCH_RESULT_CODE = 123
        /**
         * Broadcast action for hotspot state changes, registered alongside the connectivity
         * action.
         */
        const val WIFI_AP_STATUE_CHANGE_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED"

        /**
         * 搜寻设备超时时长
         */
        const val SEARCH_TIMEOUT = 20000L
    }

}
