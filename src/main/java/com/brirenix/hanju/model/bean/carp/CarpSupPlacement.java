package com.brirenix.hanju.model.bean.carp;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * One of the config's supplementary placements, tried besides the main one; same fields.
 */
@ServerData
public class CarpSupPlacement extends CarpPlacement {
}
