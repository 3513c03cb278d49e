package com.ixvolio.mallsdk.razerdp.util.animation;

/**
 * A fade: IN from transparent to opaque, OUT the other way.
 */
public class AlphaConfig {
    public static final AlphaConfig IN = new AlphaConfig(0f, 1f);
    public static final AlphaConfig OUT = new AlphaConfig(1f, 0f);

    /**
     * Alpha values, 0 transparent to 1 opaque. AnimationHelper in this package reads them.
     */
    final float from;
    final float to;

    public AlphaConfig(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
