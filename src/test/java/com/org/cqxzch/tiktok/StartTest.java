/*
 * Checks that a fresh start of MainActivity shows a dialog with the 同意 button after a 500 ms idle,
 * and saves its screenshot as start.
 */
package com.org.cqxzch.tiktok;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void splashShowsThePrivacyDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "同意"));
        screenshot(activity, "start");
    }
}
