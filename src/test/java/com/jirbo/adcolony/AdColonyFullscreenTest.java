/*
 * Drives AdColonyFullscreen through setup, pause and resume under Robolectric. It then checks that
 * getResources returns the same Resources object as the base context, so no other Resources is
 * substituted.
 */
package com.jirbo.adcolony;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdColonyFullscreenTest {
    @Test
    public void opensPausesAndResumesWithBaseContextResources() {
        ActivityController<AdColonyFullscreen> controller = Robolectric.buildActivity(AdColonyFullscreen.class).setup();
        controller.pause().resume();
        AdColonyFullscreen activity = controller.get();
        assertSame(activity.getBaseContext().getResources(), activity.getResources());
    }
}
