/*
 * Checks that the game's analytics session opens once the launched activity is resumed and closes
 * when it is paused, by reading the preferences file the Umeng library writes. The activity is
 * launched through the helper in gameBurgerSagaTest, and the test polls because those writes come
 * from another thread.
 */
package com.belrino.XMasBurgerSaga;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Umeng keeps the first context it is given and writes on its own thread: a JVM of its own, and waits. */
@RunWith(RobolectricTestRunner.class)
public class UmengSessionTest {
    /**
     * Checks the condition up to 100 times, 100 ms apart, so it waits about ten seconds at most
     * and returns as soon as the condition holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // A final check, so a condition that never became true fails the test instead of passing
        // after the wait.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void sessionStartsOnResumeAndEndsOnPause() throws Exception {
        ActivityController<? extends Activity> controller = gameBurgerSagaTest.launch();
        SharedPreferences umeng = RuntimeEnvironment.getApplication()
                .getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        await(() -> umeng.getString("session_id", null) != null);
        // While the activity is still resumed, no end time has been written yet.
        assertEquals(0, umeng.getLong("session_end_time", 0));
        controller.pause();
        await(() -> umeng.getLong("session_end_time", 0) > 0);
    }
}
