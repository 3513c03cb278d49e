package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/**
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser, which no package registry serves: the data
 * source a DanmakuView is prepared with.
 */
public abstract class BaseDanmakuParser {

    private IDanmakus danmakus;

    /** Reads the source's danmaku. */
    protected abstract IDanmakus parse();

    /** The source's danmaku, read once. */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
