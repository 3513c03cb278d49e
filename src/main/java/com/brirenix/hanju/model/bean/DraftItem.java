package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;

/**
 * A row of the drafts list, selectable in edit mode: a draft still uploading from this device
 * (draftType 1, localDraft) or one kept on the server (draftType 2, svrDraft).
 */
public class DraftItem extends SelectableItem {

    /**
     * This is 0 until set. A value of 1 means localDraft is read, and 2 means svrDraft is read.
     */
    private int draftType;
    private VideoDraftEntity localDraft;
    private SvrVideoDraft svrDraft;

    public int getDraftType() {
        return draftType;
    }

    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }

    public VideoDraftEntity getLocalDraft() {
        return localDraft;
    }

    public void setLocalDraft(VideoDraftEntity localDraft) {
        this.localDraft = localDraft;
    }

    public SvrVideoDraft getSvrDraft() {
        return svrDraft;
    }

    public void setSvrDraft(SvrVideoDraft svrDraft) {
        this.svrDraft = svrDraft;
    }
}
