package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model2.data.bean.JumpTarget;
import java.io.Serializable;

/**
 * A jump offered during playback (extra_video_jump_play): the hint shown and the episode it opens.
 */
public class JumpPlayInfo implements Serializable {

    private String hint;
    private JumpTarget target;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public JumpTarget getTarget() {
        return target;
    }

    public void setTarget(JumpTarget target) {
        this.target = target;
    }

    /**
     * Only the target counts, so a null or empty hint still makes the jump valid.
     */
    public boolean isValid() {
        return target != null;
    }
}
