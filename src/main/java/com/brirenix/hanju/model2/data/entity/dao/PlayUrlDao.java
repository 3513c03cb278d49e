package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model2.data.bean.JumpTarget;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrPlayItem;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' episodes as last fetched, with their sources (LitePal PlayItemView), for playing and
 * caching without the network.
 */
public class PlayUrlDao {

    /**
     * Replaces the stored episodes of the series sid.
     */
    public static synchronized void save(String sid, List<SvrPlayItem> playItems) {
        // A null sid or list leaves the stored episodes as they are. An empty list clears the
        // series.
        if (sid == null || playItems == null) {
            return;
        }
        // All rows are built before anything is deleted, so a failure while reading the items
        // leaves the old rows in place.
        List<PlayItemView> rows = new ArrayList<>();
        for (SvrPlayItem item : playItems) {
            PlayItemView row = new PlayItemView();
            row.setSid(sid);
            row.setPid(item.getPid());
            row.setSerialNo(item.getSerialNo());
            row.setPublishTime(item.getPublishTime());
            row.setTitle(item.getTitle());
            row.setSources(item.getSources());
            row.setSrcUrl(item.getSrcUrl());
            row.setItemPatches(item.getItemPatches());
            row.setCache(item.getCache());
            rows.add(row);
        }
        // The old rows are deleted, then the new ones inserted. Synchronized keeps two saves from
        // interleaving their deletes and inserts.
        DataSupport.deleteAll(PlayItemView.class, "sid = ?", sid);
        DataSupport.saveAll(rows);
    }

    /**
     * The episode as a jump target (its cache flag says whether it may be cached); null when it
     * is not stored.
     */
    public static JumpTarget find(String sid, int serialNo) {
        PlayItemView row = findRow(sid, serialNo);
        if (row == null) {
            return null;
        }
        // Only sid, serial number, title and cache flag are carried; sid and serialNo echo the
        // arguments.
        JumpTarget target = new JumpTarget();
        target.setSid(sid);
        target.setSerialNo(serialNo);
        target.setTitle(row.getTitle());
        target.setCache(row.getCache());
        return target;
    }

    /**
     * The stored address of the episode's current source; null when it is not stored.
     */
    public static String findUrl(String sid, int serialNo) {
        PlayItemView row = findRow(sid, serialNo);
        // Null both when the episode is not stored and when its stored address is null.
        return row == null ? null : row.getSrcUrl();
    }

    /**
     * The stored episodes of the series sid in serial order; null when sid is null.
     */
    public static List<PlayItem> findBySid(String sid) {
        // A null sid gives null, but a sid with nothing stored gives an empty list.
        if (sid == null) {
            return null;
        }
        List<PlayItem> items = new ArrayList<>();
        for (PlayItemView row : DataSupport.where("sid = ?", sid).order("serialNo")
                .find(PlayItemView.class)) {
            PlayItem item = new PlayItem();
            item.setSid(sid);
            item.setPid(row.getPid());
            // The stored serial number becomes the item's index.
            item.setIndex(row.getSerialNo());
            item.setTitle(row.getTitle());
            item.setPublishTime(row.getPublishTime());
            item.setCache(row.getCache());
            item.setSrcUrl(row.getSrcUrl());
            items.add(item);
        }
        return items;
    }

    private static PlayItemView findRow(String sid, int serialNo) {
        // serialNo is bound as text because LitePal's where takes string arguments. With several
        // matching rows, the first one found is used.
        return DataSupport.where("sid = ? and serialNo = ?", sid, String.valueOf(serialNo))
                .findFirst(PlayItemView.class);
    }
}
