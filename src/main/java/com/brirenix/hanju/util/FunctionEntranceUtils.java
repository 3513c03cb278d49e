package com.brirenix.hanju.util;

import android.text.TextUtils;

import com.brirenix.hanju.model2.data.bean.GridItem;
import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal page's function entrances (from the server or the local table) as grid items.
 * An entrance's id says what it opens (PersonCenterFragment.clickToJump), and ENTRANCE_KEYS names
 * each id: 0 history, 1 follow, 2 messages, 3 collection, 4 contribute, 5 contribution management,
 * 6 quiz, 7 points mall, 8 game square, 9 novel, 10 乐花卡, 11 sign-in, 12 追剧, 13 a link.
 */
public class FunctionEntranceUtils {

    /**
     * The index is the entrance id. Reorder only together with the ids the server sends and the
     * ones PersonCenterFragment handles.
     */
    public static final String[] ENTRANCE_KEYS = {
            "history", "follow", "message", "collection", "contribute", "contribute_manage",
            "quiz", "point_mall", "game", "novel", "lehua", "sign_in", "chase", "link"
    };

    public static List<GridItem> toGridItems(List<PersonalFunctionEntrance> entrances) {
        List<GridItem> items = new ArrayList<>();
        if (entrances == null) {
            return items;
        }
        for (PersonalFunctionEntrance entrance : entrances) {
            GridItem item = new GridItem();
            int id = entrance.getId();
            item.setId(id);
            // An id outside the table falls back to the entrance's own type as its key.
            item.setKey(id >= 0 && id < ENTRANCE_KEYS.length ? ENTRANCE_KEYS[id] : entrance.getType());
            item.setName(entrance.getName());
            item.setIconUrl(entrance.getIcon());
            item.setIconRes(R.mipmap.ic_launcher);
            // Only the string "1" marks an entrance hot. Null or any other value gives 0.
            item.setHot(TextUtils.equals("1", entrance.getHot()) ? 1 : 0);
            item.setOpenType(entrance.getDisplay());
            item.setJumpUrl(entrance.getUrl());
            item.setExtra(entrance.getData());
            items.add(item);
        }
        return items;
    }
}
