/*
 * Runs the live shopping screens end to end under Robolectric against one ApiStandIn shared by the
 * whole class, started once over a temp copy of the sample data and stopped after the last test.
 * setUp writes the server's URL into the mall's three host preferences before MallContext.init,
 * and signs in a mall account before each test. await advances the looper's clock and sleeps
 * between tries until a lambda yields a non-null value or ten seconds pass. Each test then checks
 * the activities' view models, their views and the files the server records.
 */
package com.ixvolio.mallsdk.live

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.mall.nav.YouxuanRoomNav
import com.brirenix.hanju.model.net.bean.LoginResult
import com.brirenix.hanju.network.ServiceFactory
import com.bsy.hz.server.ApiStandIn
import com.google.gson.Gson
import com.ixvolio.mallsdk.R
import com.ixvolio.mallsdk.common.MallContext
import com.ixvolio.mallsdk.common.net.HostUtils
import com.ixvolio.mallsdk.live.dialog.GoodsBottomSheetDialog
import com.ixvolio.mallsdk.live.model.RoomInfo
import com.ixvolio.mallsdk.service.account.AccountService
import com.ixvolio.mallsdk.service.user.UserInfo
import com.ralmeza.common.base.app.AppContextHolder
import com.zego.zegoliveroom.ZegoLiveRoom
import com.zego.zegoliveroom.callback.im.IZegoIMCallback
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage
import com.zego.zegoliveroom.entity.ZegoRoomMessage
import com.zego.zegoliveroom.entity.ZegoUserState
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The live room list, a live room (and its goods sheet) and a replay, over the
 * API stand-in with the sample rooms of stubs/com/bsy/hz/server/data and the Zego stand-in; and
 * the app's user signed in to the mall by the app's user code, on the same stand-in.
 * Its own sandbox (instrumentedPackages differs): HostUtils keeps the hosts of the first test of a
 * sandbox that reads them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.zego"])
class LiveShoppingTest {
    companion object {
        private lateinit var standIn: ApiStandIn
        private lateinit var data: File

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // A copy, since the stand-in keeps what is posted beside its answers.
            data = Files.createTempDirectory("live-data").toFile()
            // The path is relative to the working directory the tests run in.
            File("stubs/com/bsy/hz/server/data").copyRecursively(data)
            standIn = ApiStandIn(0, data)
            standIn.start()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            standIn.stop()
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // commit, unlike apply, writes synchronously, so the hosts are in place when
        // MallContext.init reads them next.
        app.getSharedPreferences("preference_idolyc", Context.MODE_PRIVATE).edit()
            .putString("key_api_shop_host", standIn.url)
            .putString("key_api_live_host", standIn.url)
            .putString("key_h5_host", standIn.url)
            .commit()
        MallContext.init(app, true)
        // Fails at once if HostUtils holds a host other than this server's URL.
        assertEquals(standIn.url, HostUtils.API_LIVE_HOST)
        // This nickname is what the chat sender's name is checked against later.
        AccountService.updateAccountInfo(UserInfo(30001, "token-30001", "看客小李", null))
    }

    /**
     * Returns the first non-null value the lambda gives; callers use takeIf to turn a condition
     * into null until it holds. After about 10 s the assertion fails with "timed out".
     */
    private fun <T> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Timers and animations run on the looper's clock, requests on real threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun roomFromTheListIsJoinedAndItsChatReachesTheOtherViewers() {
        val list = Robolectric.buildActivity(LiveRoomListActivity::class.java).setup().get()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The sample data is expected to list two rooms.
        await { recyclerView.adapter!!.itemCount.takeIf { it == 2 } }
        // measure(0, 0) and then a fixed 1080x1920 layout make the list bind its first rows, so a
        // view holder exists to click.
        recyclerView.measure(0, 0)
        recyclerView.layout(0, 0, 1080, 1920)
        recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = await { shadowOf(list).nextStartedActivity }
        assertEquals(LivePlayActivity::class.java.name, intent.component!!.className)

        val received = mutableListOf<ZegoBigRoomMessage>()
        // A second ZegoLiveRoom in the same process joins r1001 as another viewer; chat sent from
        // the play screen should reach its big-room callback.
        val otherViewer = ZegoLiveRoom()
        otherViewer.setZegoIMCallback(object : IZegoIMCallback {
            override fun onUserUpdate(states: Array<ZegoUserState>?, updateType: Int) {}
            override fun onUpdateOnlineCount(roomID: String?, count: Int) {}
            override fun onRecvRoomMessage(roomID: String?, messages: Array<ZegoRoomMessage>?) {}
            // Only big-room messages are collected; the barrage sent below is expected to arrive
            // this way.
            override fun onRecvBigRoomMessage(roomID: String?, messages: Array<ZegoBigRoomMessage>) {
                received.addAll(messages)
            }
        })
        otherViewer.loginRoom("r1001", "韩国好物直播间", 2, null)

        val play = Robolectric.buildActivity(LivePlayActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(play, ViewModelProvider.NewInstanceFactory())[LivePlayViewModel::class.java]
        // Joined the room and asked for its stream (the stand-in has none to play).
        await { viewModel.zegoLiveState.value.takeIf { it == ZegoLiveState.ZEGO_PLAY_ERROR } }
        assertEquals("r1001", viewModel.mRoomID)
        await { viewModel.goodsList.value?.takeIf { it.size == 2 } }

        // The goods sheet offers the goods explained earlier (not the one being explained) again.
        play.findViewById<View>(R.id.goods_sum_tv).performClick()
        // bottomSheetDialog is a static field, checked until the sheet and its view exist.
        val goods = await { GoodsBottomSheetDialog.bottomSheetDialog?.view }.findViewById<RecyclerView>(R.id.recyclerView)
        await { goods.adapter?.itemCount?.takeIf { it == 2 } }
        goods.measure(0, 0)
        goods.layout(0, 0, 1080, 1920)
        // Reads a row's shift-play button visibility; the rows must be laid out first or the !!
        // throws.
        val shiftPlay = { position: Int -> goods.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.shift_play_btn).visibility }
        // The first entry is the one being explained, so it offers no shift-play button; the
        // second does.
        assertEquals(View.GONE, shiftPlay(0))
        assertEquals(View.VISIBLE, shiftPlay(1))

        // Goes out through the room the play screen joined; the other viewer's first message must
        // carry this text and the nickname set in setUp.
        viewModel.sendBarrage("主播好")
        val message = await { received.firstOrNull() }
        assertEquals("主播好", message.content)
        assertEquals("看客小李", message.fromUserName)
    }

    @Test
    fun anAppUserFollowsARoomSignedInToTheMallByTheAppsUserCode() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.getInstance().init(app)
        // The app's own API is served by the same server.
        ServiceFactory.resetBaseUrl(standIn.url)
        UserSession.saveLoginResult(Gson().fromJson("{\"uid\":\"7\",\"token\":\"t\"}", LoginResult::class.java))
        // Clears the mall account so the first follow tap has to sign in.
        AccountService.updateAccountInfo(null)

        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // openRoom starts LivePlayActivity from a plain activity; the intent it starts then boots
        // the play screen.
        YouxuanRoomNav.navigator.openRoom(from, "r1001")
        val play = Robolectric.buildActivity(LivePlayActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val viewModel = ViewModelProvider(play, ViewModelProvider.NewInstanceFactory())[LivePlayViewModel::class.java]
        await { viewModel.zegoLiveState.value.takeIf { it == ZegoLiveState.ZEGO_PLAY_ERROR } }
        // The first tap signs in to the mall with the user code the app's API gives, the next follows.
        play.findViewById<View>(R.id.follow_btn).performClick()
        // The nickname is built from the user code that the app's API returns.
        assertEquals("用户hz-user-code-1", await { AccountService.getAccountInfo() }.nickName)
        play.findViewById<View>(R.id.follow_btn).performClick()
        await { viewModel.followStatus.value.takeIf { it == 1 } }
        // The server records the posted follow body under posted/ plus the path; the body must
        // name the room.
        assertTrue(File(data, "posted/live-api/app/live/room/v1/follow.json").readText().contains("r1001"))
        // UserSession is static state; clearing it keeps the login from reaching later tests in
        // this sandbox.
        UserSession.clear()
    }

    @Test
    fun roomThatIsNotLiveOpensItsReplay() {
        // A room that is not live, carrying a replay session; it goes straight into the intent, so
        // no room list has to load.
        val ended = RoomInfo(
            roomId = "r1002", roomName = "零食试吃回放", isOnLive = false,
            recommendReplayInfo = com.ixvolio.mallsdk.live.model.SessionInfo(
                liveSessionId = "s1990", roomId = "r1002", streamId = "r1002",
                replayUrl = "https://vod.live-mall.example/replay/s1990.m3u8"
            )
        )
        val app = RuntimeEnvironment.getApplication()
        val play = Robolectric.buildActivity(LivePlayActivity::class.java,
            Intent(app, LivePlayActivity::class.java).putExtra("roomInfo", ended)).setup().get()
        // The play screen hands over to the replay and finishes itself.
        val intent = await { shadowOf(play).nextStartedActivity }
        assertEquals(ReplayActivity::class.java.name, intent.component!!.className)
        assertTrue(play.isFinishing)

        // ShadowMediaPlayer only prepares sources that have media info registered; here a 60 000
        // ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://vod.live-mall.example/replay/s1990.m3u8"),
            ShadowMediaPlayer.MediaInfo(60_000, 0))
        val replay = Robolectric.buildActivity(ReplayActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(replay, ViewModelProvider.NewInstanceFactory())[ReplayViewModel::class.java]
        // Once the video is prepared, the session's goods and chat are loaded.
        val goods = await { viewModel.replayGoodsList.value?.takeIf { it.size == 2 } }
        // The second item is placed 40 seconds into the replay.
        assertEquals(40L, goods[1].playbackRelativeSeconds)
        // The chat map has string keys; the entry under "3" must hold exactly one message, or
        // single() throws.
        assertEquals("这个好吃吗", await { viewModel.barrageMessageMap.value?.get("3") }.single().content)
        // A replay, so the live state must read false.
        assertFalse(viewModel.liveOpenState.value!!)
        assertEquals(2, replay.findViewById<RecyclerView>(R.id.goods_rv).adapter!!.itemCount)
    }
}
