package com.zego.zegoliveroom.entity;

/**
 * Stand-in for the Zego LiveRoom SDK's ZegoPlayStreamQuality, which no package registry serves: a
 * playing stream's quality report.
 */
public class ZegoPlayStreamQuality {

    /** Video frames decoded per second. */
    public double vdjFps;
    /** Video kilobits received per second. */
    public double vkbps;
}
