/*
 * Runs one account through three states in order, with the session as shared static state: signed
 * in from a login answer, made VIP by server user info, then signed out by a not-logged-in code.
 * Each step's checks depend on the step before, so the steps cannot be split into separate tests.
 */
package com.brirenix.hanju.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirenix.hanju.model.net.bean.LoginResult;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.google.gson.Gson;
import com.ralmeza.common.base.app.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The account: a login answer signs the user in without VIP; VIP comes only from the server's user
 * info; a 10001 answer signs the user out and is handed to the page in front.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() {
        // Each run starts with the holder bound to the fresh Robolectric application and the
        // session restarted by onAppStart.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        UserSession.onAppStart();
    }

    @Test
    public void loginIsNotVipUntilServerSaysSoAndSessionErrorSignsOut() {
        assertFalse(UserSession.isLogin());
        Gson gson = new Gson();
        // The login JSON carries no VIP fields; its hasMobile true is what isPhoneBound reports.
        UserSession.saveLoginResult(gson.fromJson(
                "{\"rescode\":0,\"uid\":\"42\",\"token\":\"t1\",\"nick\":\"n\",\"hasMobile\":true}", LoginResult.class));

        assertTrue(UserSession.isLogin());
        assertTrue(UserSession.isCurrentUser("42"));
        assertTrue(UserSession.isPhoneBound());
        assertFalse(UserSession.isVip());

        // The second bean, with at and as set to 1 and grade level 2, is what turns VIP on; the
        // level 2 it holds is what getVipLevel returns.
        UserSession.saveUserInfo(gson.fromJson("{\"uid\":42,\"nick\":\"n2\"}", UserInfo.class),
                gson.fromJson("{\"at\":1,\"as\":1,\"grade\":{\"level\":2}}", SvrVUser.class));
        assertTrue(UserSession.isVip());
        assertEquals(2, UserSession.getVipLevel());
        assertEquals("n2", UserSession.getNickName());

        UserSession.handleErrorCode(ReturnCodeRouter.CODE_NOT_LOGIN, RuntimeEnvironment.getApplication());
        // Idling the main looper lets any work that handleErrorCode posted run before the sign-out
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(UserSession.isLogin());
        assertFalse(UserSession.isVip());
        assertNull(UserSession.getToken());
    }
}
