package com.sysanex.mapcomponent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;


import com.sysanex.mapcomponent.data.MapComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

/** The map screen asks for storage and location first; a denial ends the process before anything loads. */
@RunWith(RobolectricTestRunner.class)
public class MapPermissionTest {

    @Test
    public void deniedPermissionQuits() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MapComponent.startMapComponent(host, "http://127.0.0.1:1", "PRJ000001", false);
        Intent intent = shadowOf(host).getNextStartedActivity();

        ActivityController<DefaultMapActivity> controller = Robolectric.buildActivity(DefaultMapActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        DefaultMapActivity activity = controller.get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onRequestPermissionsResult(1000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // quit() ran before initialize(): no map agent setup, no loading dialog
        assertEquals(null, activity.getMapViewerManager());
    }
}
