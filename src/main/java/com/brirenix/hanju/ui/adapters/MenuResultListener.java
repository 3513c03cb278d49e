/*
 * Handles the result of the moderator menu opened by TopicLongClickListener. When the dialog is
 * dismissed, a non-empty String choice is sent to AdapterCallback.onLongClick together with the
 * topic, its selection and the board's moderator value.
 */
package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.tv_library.common.StringUtils;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;

class MenuResultListener implements BaseDialogFragment.DialogCallback {
    final TopicLongClickListener listener;

    MenuResultListener(TopicLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShown(BaseDialogFragment dialog) {
    }

    @Override
    public void onDismissed(BaseDialogFragment dialog) {
        Object res = dialog.getResultFromFrag();
        // A null result becomes the empty string, so a dismissal with no choice sends nothing; a
        // non-null result must be a String.
        String chosen = res == null ? "" : (String) res;
        if (!StringUtils.isEmpty(chosen)) {
            if (listener.holder.mAdapterCallback != null) {
                listener.holder.mAdapterCallback.onLongClick(chosen, listener.info,
                        listener.selection,
                        listener.holder.mAdapterCallback.getBoard().getModerator());
            }
        }
        // Runs on every dismissal, including ones with no choice.
        dialog.clearResult();
    }
}
