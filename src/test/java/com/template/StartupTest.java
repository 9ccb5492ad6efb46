package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.onesignal.OneSignal;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartupTest extends Host {

    @Test
    public void theAppStartsItsServicesAndLaunchesTheSplash() {
        assertTrue(app instanceof VideosApp);
        assertEquals(app.getCacheDir(), VideosApp.Companion.getCacheDirectory().getParentFile());
        assertEquals(List.of(), DatabaseSQL.Companion.simpleQuery("type", Type.FAVS.name()));
        assertNotNull(OneSignal.getPermissionSubscriptionState());
        assertEquals("started for com.template: Crashlytics, Answers", ShadowLog.getLogsForTag("Fabric").get(0).msg);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
    }
}
