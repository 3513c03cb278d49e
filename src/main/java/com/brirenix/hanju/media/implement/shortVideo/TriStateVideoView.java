/*
 * Switches the top, state and bottom controllers together by choosing a row of controller classes
 * per numbered state. Each twin controller receives one child class from that row and builds its
 * children from it.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinStateController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.view.GestureVideoView;

public class TriStateVideoView extends GestureVideoView {

    public TriStateVideoView(Context context) {
        super(context);
    }

    public TriStateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriStateVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Rows are indexed by state number; within a row, column 0 is the top controller, 1 the state
     * controller and 2 the bottom controller.
     */
    private Class[][] cls;
    public void setControllerClasses(Class[][] cls) {
        this.cls = cls;
    }

    /**
     * setControllerClasses must be called first and must have a row with three entries for
     * stateNum, or the array access throws. Controllers that are not twin types are left
     * unchanged.
     */
    public void applyStateControllers(int stateNum) {
        if (bottomController instanceof TwinBottomController) {
            TwinBottomController cast = (TwinBottomController) bottomController;
            cast.setChildControllerCls(cls[stateNum][2]);
        }
        if (topController instanceof TwinTopController) {
            TwinTopController cast = (TwinTopController) topController;
            cast.setChildControllerCls(cls[stateNum][0]);
        }
        if (stateController instanceof TwinStateController) {
            TwinStateController cast = (TwinStateController) stateController;
            cast.setChildControllerCls(cls[stateNum][1]);
        }
    }
}
