package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends Host {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.template";

    @Test
    public void theMenuSharesAndRatesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_shareapp);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Video Catalogue in Google Play!", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.action_rateapp);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void notificationsToggleOffAndOnAgain() {
        DetailActivity page = DetailTest.detail(DetailTest.cat(), 0).get();
        shadowOf(page).clickMenuItem(R.id.action_notificationapp);
        assertFalse(VideosAppKt.getPrefs().getNotificationsStatus());
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
        assertEquals(page.getString(R.string.toast_notification_off), ShadowToast.getTextOfLatestToast());

        shadowOf(page).clickMenuItem(R.id.action_notificationapp);
        assertTrue(VideosAppKt.getPrefs().getNotificationsStatus());
        assertTrue(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserSubscriptionSetting());
        assertEquals(page.getString(R.string.toast_notification_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePrivacyPolicyClosesOnGotIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_policiesapp);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Privacy Policy", dialog.getTitleView().getText().toString());
        assertTrue(dialog.getContentView().getText().toString().contains("See Details"));
        assertEquals("Got it", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
