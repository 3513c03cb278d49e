/*
 * Starts AutoCastService with an intent holding two piece URLs and the index of the second one.
 * With no cast device found, the service must stop itself and report that it is not ready to cast.
 */
package com.brirenix.hanju.dlna;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

/** Casting an episode's pieces finds no device to cast to, so the cast service stops. */
@RunWith(RobolectricTestRunner.class)
public class AutoCastServiceTest {

    @Test
    public void castWithNoDeviceStopsTheService() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("piecesList", new ArrayList<>(Arrays.asList("http://localhost/p0.mp4", "http://localhost/p1.mp4")));
        intent.putExtra("currentPieceIndex", 1);
        // Nothing idles the main looper afterwards, so the stop has to happen within onCreate or
        // onStartCommand themselves.
        ServiceController<AutoCastService> controller = Robolectric.buildService(AutoCastService.class, intent)
                .create().startCommand(0, 1);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(AutoCastService.isCastReady());
    }
}
