package com.bayescom.sdk;

/**
 * Stand-in for the Bayescom ad SDK's AdMaterial, which no package registry serves: one video of a
 * video ad, with its length in seconds.
 */
public class AdMaterial {

    private final String videoUrl;
    private final int duration;

    public AdMaterial(String videoUrl, int duration) {
        this.videoUrl = videoUrl;
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getDuration() {
        return duration;
    }
}
