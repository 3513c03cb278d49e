package com.brirenix.hanju.scene;

/**
 * Names for the screen a media block is shown on (its block scene): 1 = the 韩剧 tab,
 * 2 = the 推荐 tab, 3 = a block page (MediaBlockActivity).
 */
public class BlockSceneHelper {

    /** The page source handed on with a click (intent extra "source"); null for an unknown scene. */
    public static String toSource(Integer scene) {
        // A null scene gives no source, as an unknown one does.
        if (scene == null) {
            return null;
        }
        switch (scene) {
            case 1:
                return "韩剧首页";
            case 2:
                return "推荐首页";
            case 3:
                return "专区页";
            default:
                return null;
        }
    }

    /** The event counted for an item click in a block, formatted with the block position. */
    public static String getFormatString(int scene) {
        // Scene 2 and any unknown scene share the recommend format. For example, scene 1 at
        // position 4 gives "index_hanju_section_4_click_count".
        switch (scene) {
            case 1:
                return "index_hanju_section_%d_click_count";
            case 3:
                return "media_block_section_%d_click_count";
            default:
                return "index_recommend_section_%d_click_count";
        }
    }

    /** The event tracked for a block's "more" entry; null for a scene that has none. */
    public static String getSceneName(Integer scene) {
        if (scene == null) {
            return null;
        }
        switch (scene) {
            case 1:
                return "index_hanju_section_more_click_count";
            case 2:
                return "index_recommend_section_more_click_count";
            // Scene 3 and any unknown scene track no "more" click.
            default:
                return null;
        }
    }
}
