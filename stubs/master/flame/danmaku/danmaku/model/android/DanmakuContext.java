package master.flame.danmaku.danmaku.model.android;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuContext, which no package registry serves: the settings
 * a DanmakuView is prepared with, and the factory its danmaku are made by.
 */
public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
}
