package com.brirenix.hanju.module.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.model.bean.SrvConfigVersionBean;
import com.brirenix.hanju.model.net.bean.ServerConfigResult;
import com.google.gson.Gson;
import com.ralmeza.common.base.app.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 78: the server config. A newer config version from the server marks the kept config stale;
 * the switches are off until a config from the server turns them on, and the pages are told.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private final List<ServerConfigSuccessEvent> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(ServerConfigSuccessEvent event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // VipUtil keeps the preferences of the first application it saw; each test has a new one.
        java.lang.reflect.Field prefs = VipUtil.class.getDeclaredField("sPrefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void newerConfigVersionMarksConfigStaleAndServerConfigTurnsSwitchesOn() {
        VipUtil.onAppStart(true);
        assertFalse(VipUtil.isVip());
        assertFalse(VipUtil.isVipEnabled());
        assertFalse(VipUtil.isSpeedUpEnabled());

        new SrvConfigVersionBean().setConfVer(3);
        assertTrue(configPrefs().getBoolean("config_changed", false));

        ServerConfigResult result = new Gson().fromJson(
                "{\"rescode\":0,\"globalConfigs\":{\"conf_ver\":3,\"hj_tab_block\":1,\"vne\":1,"
                        + "\"pll\":0,\"upd_banner\":\"new version\"}}", ServerConfigResult.class);
        EventBus.getDefault().register(this);
        try {
            VipUtil.saveConfig(result.getGlobalConfigs());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertEquals(1, mEvents.size());
        assertEquals(3, VipUtil.getConfVersion());
        assertFalse(configPrefs().getBoolean("config_changed", true));
        assertTrue(VipUtil.isVip());
        assertTrue(VipUtil.isVipEnabled());
        assertFalse(VipUtil.isSpeedUpEnabled());
        assertEquals("new version", VipUtil.getUpdateBannerText());

        // The same version again is not newer: the config stays fresh.
        new SrvConfigVersionBean().setConfVer(3);
        assertFalse(configPrefs().getBoolean("config_changed", true));
    }

    private static android.content.SharedPreferences configPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("server_config", Context.MODE_PRIVATE);
    }
}
