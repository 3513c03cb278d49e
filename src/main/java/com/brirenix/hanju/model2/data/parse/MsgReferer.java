package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a folded message refers to: a topic (post) or a short video. status 1 = shown, 9 = deleted.
 */
public class MsgReferer implements Serializable {

    /**
     * Either one may be null. Check both before choosing what to show.
     */
    private MsgTopic topic;
    private Video video;

    public MsgTopic getTopic() {
        return topic;
    }

    public Video getVideo() {
        return video;
    }

    /** A short video a message refers to. */
    public static class Video implements Serializable {
        private String gvid;
        /**
         * Only 1 (shown) and 9 (deleted) are defined. An unset status reads 0, which is neither.
         */
        private int status;
        private String preview;
        private String title;
        private Author author;

        public String getGvid() {
            return gvid;
        }

        public int getStatus() {
            return status;
        }

        public String getPreview() {
            return preview;
        }

        public String getTitle() {
            return title;
        }

        public Author getAuthor() {
            return author;
        }
    }

    /** The author of what a message refers to, or of a message: status 1 normal, 9 cancelled, 10 hidden. */
    public static class Author implements Serializable {
        /**
         * uid and status read 0 when unset. 0 is none of the statuses 1, 9 or 10.
         */
        private int uid;
        private String nick;
        private String avatar;
        private int status;

        public int getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStatus() {
            return status;
        }
    }
}
