/*
 * Opens MoreAppsActivity in the two ways the app offers, from the detail page menu and from the
 * main list's badge. It checks the three-column grid of promoted apps, the store link and log
 * entry for a tapped app, the slide transitions, and the retry after a failed fetch. open() holds
 * the checks both entry paths share and returns the controller, so the caller can continue the
 * lifecycle.
 */
package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MoreAppsTest extends Host {

    /**
     * Waits for the three apps the local server returns, then taps position 1, which must open the
     * store page for that app's package.
     */
    private ActivityController<MoreAppsActivity> open(Intent intent) {
        ActivityController<MoreAppsActivity> controller = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup();
        MoreAppsActivity more = controller.get();
        RecyclerView grid = more.findViewById(R.id.recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        idleFor(100);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.chess", store.getDataString());
        return controller;
    }

    @Test
    public void theMenuShowsThePromotedAppsAndTheDismissItemClosesThem() {
        DetailActivity page = DetailTest.detail(DetailTest.cat(), 0).get();
        // The menu item starts the activity with the slide-up enter transition. The log entry type
        // "Menu cross promo" marks this entry path.
        shadowOf(page).clickMenuItem(R.id.action_moreapps);
        assertEquals(R.anim.slide_up, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
        MoreAppsActivity more = open(shadowOf(page).getNextStartedActivity()).get();
        assertTrue(answers().contains("Clicks cross promo {Crosspromo Type=Menu cross promo, Cross promo app=Chess Openings}"));

        shadowOf(more).clickMenuItem(R.id.action_dismiss_activity);
        assertTrue(more.isFinishing());
    }

    @Test
    public void theBadgeOpensThemAsTheListsCrossPromo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layoutMoreApps).performClick();
        ActivityController<MoreAppsActivity> more = open(shadowOf(main).getNextStartedActivity());
        // Entered from the badge, the same tap is logged as a "List cross promo" click instead.
        assertTrue(answers().contains("Clicks cross promo {Crosspromo Type=List cross promo, Cross promo app=Chess Openings}"));
        // Pausing is what makes the activity set the slide-down exit transition.
        more.pause();
        assertEquals(R.anim.slide_down, shadowOf(more.get()).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void aFailedFetchShowsTheErrorWithRetry() throws Exception {
        // With the server stopped before the activity is created, its fetch fails and the error
        // message with a retry button appears. After the restart, the retry loads the three apps.
        stopApi();
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        until(() -> find(more.getWindow().getDecorView(), more.getString(R.string.error_message)) != null);
        startApi();
        find(more.getWindow().getDecorView(), more.getString(R.string.button_retry)).performClick();
        RecyclerView grid = more.findViewById(R.id.recyclerview);
        until(() -> grid.getAdapter().getItemCount() == 3);
    }
}
