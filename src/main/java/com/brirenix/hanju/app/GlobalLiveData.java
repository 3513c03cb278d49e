package com.brirenix.hanju.app;

import androidx.lifecycle.MutableLiveData;

import com.brirenix.hanju.youngmode.bean.YoungModeBean;

/**
 * App-wide values the page in front handles (see BaseHJFragmentActivity): a server return code
 * that needs the user (e.g. 10001, signed out) and a young-mode state to show.
 */
public class GlobalLiveData {
    /**
     * Static, so these outlive any page; a new observer of a LiveData gets its last value again.
     */
    private static final MutableLiveData<Integer> sReturnCode = new MutableLiveData<>();
    private static final MutableLiveData<YoungModeBean> sYoungMode = new MutableLiveData<>();

    public static MutableLiveData<Integer> getReturnCodeLiveData() {
        return sReturnCode;
    }

    public static MutableLiveData<YoungModeBean> getYoungModeLiveData() {
        return sYoungMode;
    }
}
