/*
 * Checks on a Robolectric host that the built app resolves as it would on a device: its package
 * name, a launcher intent aimed at MainActivity, and a packaged raw ringtone.
 */
package com.beldefen.drlconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build packages the manifest and res/ so that the host sees the app as Android would. */
@RunWith(RobolectricTestRunner.class)
public class AppPackageTest {
    @Test
    public void hostSeesPackageLauncherAndRingtone() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.beldefen.drlconnect", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals("com.beldefen.drlconnect.MainActivity", launch.getComponent().getClassName());
        // getIdentifier returns 0 when no resource of that name and type exists, so a non-zero id
        // shows the file was packaged.
        assertNotEquals(0, context.getResources().getIdentifier("ringtone", "raw", context.getPackageName()));
    }
}
