/*
 * Checks the crash path from end to end. The default handler that the app sets up starts
 * CrashActivity in a new task and kills the process. The crash screen shows the app name in its
 * toolbar and logs under its tag, and its restart button opens MainActivity.
 */
package com.Elrivik.TrendyFashionforTeenageGirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

    @Test
    public void anUncaughtExceptionBringsUpTheCrashScreenWhoseRestartOpensTheMainScreen() {
        // The installed handler is called directly instead of throwing, so the test thread keeps
        // running; Robolectric records the kill instead of ending the process.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());

        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
        assertTrue((crash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The crash screen is started from the very intent that the handler sent.
        CrashActivity activity = GalleryActivityTest.start(CrashActivity.class, crash);
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Only the first entry logged under the CrashActivity tag is checked.
        assertEquals("Received an ad that does not contain a video asset.",
                ShadowLog.getLogsForTag("CrashActivity").get(0).msg);

        activity.findViewById(R.id.btn_restart).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
