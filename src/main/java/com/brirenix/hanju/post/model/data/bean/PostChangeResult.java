package com.brirenix.hanju.post.model.data.bean;

import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;

import java.util.ArrayList;
import java.util.List;

/**
 * What a reply page changed on a post: the replies added and deleted there, and a like (1) or an
 * unlike (2) of the post itself. Once the page beneath has applied it, it is consumed.
 */
public class PostChangeResult {

    private SvrPost post;
    /**
     * The lists are final and are only ever emptied. Callers add to the ones the getters return.
     */
    private final List<SvrSecondaryCommentBrief> addedSecondary = new ArrayList<>();
    private final List<SvrSecondaryCommentBrief> deletedSecondary = new ArrayList<>();
    /**
     * 0 means no change to the post. consume sets it back to 0.
     */
    private int actionType;

    public SvrPost getPost() {
        return post;
    }

    public void setPost(SvrPost post) {
        this.post = post;
    }

    public List<SvrSecondaryCommentBrief> getAddedSecondary() {
        return addedSecondary;
    }

    public List<SvrSecondaryCommentBrief> getDeletedSecondary() {
        return deletedSecondary;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * Empties the changes once applied, so a later delivery of the same result changes nothing.
     */
    public void consume() {
        // The lists are emptied in place, so anyone holding them sees them empty too.
        addedSecondary.clear();
        deletedSecondary.clear();
        actionType = 0;
    }
}
