package master.flame.danmaku.danmaku.model;

import java.util.Collection;

/**
 * Stand-in for DanmakuFlameMaster's IDanmakus, which no package registry serves: a list of danmaku,
 * in the order they were added.
 */
public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    boolean isEmpty();

    /** A copy of the items. */
    Collection<BaseDanmaku> getCollection();

    /** The item added last, or null when there is none. */
    BaseDanmaku last();

    /** Hands each item to the consumer in order, holding the list's lock, until it answers ACTION_BREAK. */
    void forEachSync(DefaultConsumer<? super BaseDanmaku> consumer);

    abstract class DefaultConsumer<T> {

        public static final int ACTION_CONTINUE = 0;
        public static final int ACTION_BREAK = 1;

        public abstract int accept(T item);
    }
}
