/*
 * Builds ExitEvent as a Robolectric service and checks two things: onBind returns null, and after
 * onTaskRemoved the service has stopped itself, which the shadow reports through isStoppedBySelf.
 */
package com.velvero.myclassboard;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velvero.myclassboard.interfaces.ExitEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ExitEventTest {
    @Test
    public void stopsItselfWhenTheTaskIsRemoved() {
        ExitEvent service = Robolectric.buildService(ExitEvent.class).create().get();
        assertNull(service.onBind(new Intent()));
        service.onTaskRemoved(new Intent());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
