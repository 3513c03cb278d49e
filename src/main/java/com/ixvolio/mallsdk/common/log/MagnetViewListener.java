/*
 * Told when a FloatingMagnetView is tapped or removed through onRemove.
 */
package com.ixvolio.mallsdk.common.log;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
