package com.brirenix.tv.quality;

/**
 * Name of a source level (0..3) as the quality pickers show it.
 */
public class LevelQualityMapper {

    private static final String[] NAMES = {"流畅", "标清", "高清", "超清"};

    /**
     * Any level outside 0..3, negatives included, gives an empty string instead of throwing.
     */
    public static String map(int level) {
        if (level >= 0 && level < NAMES.length) {
            return NAMES[level];
        }
        return "";
    }
}
