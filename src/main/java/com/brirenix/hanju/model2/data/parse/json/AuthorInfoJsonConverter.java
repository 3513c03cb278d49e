package com.brirenix.hanju.model2.data.parse.json;

import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.brirenix.hanju.model.net.bean.UserInfo;

/**
 * Turns the author of a video or a user of a follow list into the UserInfo the personal home
 * page is opened with ("userInfo" extra). An unknown gender is passed as 99, as elsewhere.
 */
public class AuthorInfoJsonConverter {

    private static final int GENDER_UNKNOWN = 99;

    public static UserInfo convert(AuthorInfo author) {
        if (author == null) {
            return null;
        }
        // A null gender becomes 99, the unknown value, so unboxing never fails on it.
        Integer gender = author.getGender();
        return new UserInfo(author.getUid(), author.getName(), author.getAvatar(),
                gender == null ? GENDER_UNKNOWN : gender, 0L, 0);
    }

    public static UserInfo convert(SvrFollowUser user) {
        // A follow user without uid yields null, the same as a null user.
        if (user == null || user.getUid() == null) {
            return null;
        }
        // For a follow user the gender is always passed as 99, unknown.
        return new UserInfo(user.getUid(), user.getNick(), user.getAvatar(), GENDER_UNKNOWN, 0L, 0);
    }
}
