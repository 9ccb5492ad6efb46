package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RestartTest extends Host {

    @Test
    public void returningFromTheBackgroundRestartsAtTheSplash() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runningAs(RunningAppProcessInfo.IMPORTANCE_CACHED);
        main.pause();
        until(() -> VideosAppKt.getPrefs().getAppStatus());
        main.resume();
        Intent restart = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    }

    @Test
    public void stayingInTheForegroundResumesInPlace() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        VideosAppKt.getPrefs().setAppStatus(true);
        main.pause();
        until(() -> !VideosAppKt.getPrefs().getAppStatus());
        main.resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
