package com.brirenix.hanju.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bsy.hz.R
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/**
 * the device adapter use for dlna.
 */
class DlnaDevicesAdapter : RecyclerView.Adapter<DlnaDevicesAdapter.DevicesViewHolder>() {

    companion object {
        /** the device searching */
        const val SEARCHING_STATUS_CODE = 0
        /** the device searching finish but no devices found */
        const val FINISH_NO_DEVICE_CODE = 1
        /** the device searching finish and already have devices */
        const val FINISH_HAS_DEVICE_CODE = 2
    }

    /** Check if search devices finish.  */
    private var mIsFinish: Boolean = false

    /** Currently connected device.  */
    private var mCurrentConnectedDevice: LelinkServiceInfo? = null

    /** A list for found devices.  */
    private var mDeviceList: MutableList<LelinkServiceInfo> = mutableListOf()

    /** Listen the device click event.  */
    private var mDeviceClickListener: DeviceClickListener? = null

    /**
     * This counts only real devices, unlike getItemCount, which may add a status row.
     */
    fun getActualDeviceCount(): Int {
        return mDeviceList.size
    }

    /**
     * if search finished
     * the item count equal to device list size, at least one
     * if search not finished
     * the item count add one
     * @see DevicesViewHolder
     */
    override fun getItemCount(): Int {
        // After the search, an empty list still yields one row so the no-devices tip can be shown;
        // otherwise it is one row per device.
        return if (mIsFinish) {
            if (mDeviceList.size == 0) {
                1
            } else {
                mDeviceList.size
            }
        } else {
            // While searching, one extra row follows the devices to show the progress tip; with 3
            // devices the count is 4 and position 3 is that row.
            mDeviceList.size + 1
        }
    }

    /**
     * set the operate search flag
     * @param isSearching the searching or not
     */
    fun operateSearch(isSearching: Boolean) {
        // Every status change refreshes all rows because the item count and the role of the final
        // row both depend on this flag.
        mIsFinish = !isSearching
        notifyDataSetChanged()
    }

    /**
     * set the device click listener
     * @param listener the listener
     */
    fun setDeviceClickListener(listener: DeviceClickListener) {
        this.mDeviceClickListener = listener
    }

    /**
     * call back when current connected device updated
     * @param info the connected device info
     */
    fun updateConnectedDevice(info: LelinkServiceInfo) {
        // Refreshing everything is needed since both the previously marked row and the newly
        // connected one must be redrawn.
        mCurrentConnectedDevice = info
        notifyDataSetChanged()
    }

    /**
     * call back when found devices updated
     * @param list the found devices list
     */
    fun updateSearchDevice(list: List<LelinkServiceInfo>) {
        // The list is replaced wholesale rather than merged, so devices missing from the new list
        // drop out and a connected one no longer gets its mark.
        mDeviceList.clear()
        mDeviceList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * bind device data with RecyclerView
     */
    override fun onBindViewHolder(holder: DevicesViewHolder, position: Int) {
        if (mIsFinish) {
            if (mDeviceList.size == 0) {
                // The single row shows only the no-devices tip, so the position is never used to
                // read mDeviceList.
                holder.bindData(position, FINISH_NO_DEVICE_CODE, true)
            } else {
                // When the search has finished and devices exist, getItemCount equals the list
                // size, so position never reaches mDeviceList.size here and every row gets
                // isLastPosition false.
                if (mDeviceList.size == position) {
                    holder.bindData(position, FINISH_HAS_DEVICE_CODE, true)
                } else {
                    holder.bindData(position, FINISH_HAS_DEVICE_CODE, false)
                }
            }
        } else {
            if (position == mDeviceList.size) {
                holder.bindData(position, SEARCHING_STATUS_CODE, true)
            } else {
                holder.bindData(position, SEARCHING_STATUS_CODE, false)
            }
        }
    }

    /**
     * create RecyclerView view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevicesViewHolder {
        // All rows share one layout; bindData decides which parts are visible.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.device_item_layout, parent, false)
        return DevicesViewHolder(v)
    }

    /**
     * device info view holder
     * @see onBindViewHolder
     */
    inner class DevicesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mSelectedIv: ImageView = itemView.findViewById(R.id.device_selected_iv)
        private val mDeviceName: TextView = itemView.findViewById(R.id.device_name_text)
        private val mProgressBar: ProgressBar = itemView.findViewById(R.id.searching_progress)
        private val mSearchTip: TextView = itemView.findViewById(R.id.search_tip_text)
        private val mNoDevicesTip: TextView = itemView.findViewById(R.id.no_devices_tip_text)

        /**
         * bind data with the view holder
         * @param position the position
         * @param code the searching status
         * @param isLastPosition whether the last position
         * @see onBindViewHolder
         */
        fun bindData(position: Int, code: Int, isLastPosition: Boolean) {
            // Each branch sets every view's visibility because recycled holders keep whatever the
            // previous bind left.
            when (code) {
                SEARCHING_STATUS_CODE -> {
                    if (isLastPosition) {
                        mSearchTip.visibility = View.VISIBLE
                        mProgressBar.visibility = View.VISIBLE
                        mSelectedIv.visibility = View.GONE
                        mDeviceName.visibility = View.GONE
                        mNoDevicesTip.visibility = View.GONE
                    } else {
                        mDeviceName.visibility = View.VISIBLE
                        mDeviceName.text = mDeviceList[position].name
                        mProgressBar.visibility = View.GONE
                        mSearchTip.visibility = View.GONE
                        mNoDevicesTip.visibility = View.GONE
                        // indexOf returns -1 when no device is connected or the connected device
                        // is not in the list, so no row is marked in that case.
                        if (position == mDeviceList.indexOf(mCurrentConnectedDevice)) {
                            mSelectedIv.visibility = View.VISIBLE
                        } else {
                            // INVISIBLE keeps the space of the mark so device names stay aligned
                            // whether or not a row is the connected one.
                            mSelectedIv.visibility = View.INVISIBLE
                        }
                    }
                }
                FINISH_NO_DEVICE_CODE -> {
                    mDeviceName.visibility = View.GONE
                    mSelectedIv.visibility = View.GONE
                    mProgressBar.visibility = View.GONE
                    mSearchTip.visibility = View.GONE
                    mNoDevicesTip.visibility = View.VISIBLE
                }
                FINISH_HAS_DEVICE_CODE -> {
                    mNoDevicesTip.visibility = View.GONE
                    mProgressBar.visibility = View.GONE
                    mSearchTip.visibility = View.GONE
                    mDeviceName.visibility = View.VISIBLE
                    mDeviceName.text = mDeviceList[position].name
                    if (position == mDeviceList.indexOf(mCurrentConnectedDevice)) {
                        mSelectedIv.visibility = View.VISIBLE
                    } else {
                        mSelectedIv.visibility = View.INVISIBLE
                    }
                }
            }

            // A new listener is set on every bind because holders are recycled and the captured
            // code and position change.
            itemView.setOnClickListener {
                //Only items that show a device notify the listener.
                if (code == FINISH_HAS_DEVICE_CODE) {
                    // The position captured when binding is reused at click time, so the listener
                    // is handed whichever device sits at that index in mDeviceList when the click
                    // happens.
                    mDeviceClickListener?.onDeviceSelected(mDeviceList[position])
                } else if (code == SEARCHING_STATUS_CODE) {
                    if (!isLastPosition) {
                        mDeviceClickListener?.onDeviceSelected(mDeviceList[position])
                    }
                }
            }
        }
    }

    /**
     * call back when user select a device
     * @see DevicesViewHolder
     */
    interface DeviceClickListener {

        /**
         * call back when user click a device
         * @param deviceInfo the clicked device info
         */
        fun onDeviceSelected(deviceInfo: LelinkServiceInfo)
    }
}
