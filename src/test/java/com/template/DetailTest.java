/*
 * Drives DetailActivity under Robolectric and checks what the page shows, what it sends to the
 * local API server and what it writes to the "Answers" log. Each test opens the page through
 * detail(), which puts a video and a tab index into the launching intent. Server-side counters are
 * read with Host.stat before and after an action. The test then waits with until(), because the
 * app's HTTP calls finish outside the main looper. The database, preferences and VideosRepository
 * contents are cleared by Host before each test, so every test starts with no history and no
 * favourites.
 */
package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dailymotion.android.player.sdk.PlayerWebView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends Host {
    /**
     * Builds a new YouTube fixture with id v1 on each call. The tests compare its fields with the
     * page: the first two Stats arguments appear as views "120" and likes "14". Its image URL
     * points at the local server through image().
     */
    static Video cat() {
        return new Video("v1", "How to draw a cat", "Step by step.", "https://www.youtube.com/watch?v=yt-cat-01",
                image("v1"), new Platform("yt-cat-01", "Youtube"), new Stats(120, 14, 3));
    }

    /**
     * Package-visible so MoreAppsTest can reuse it. setup() runs the activity through create,
     * start and resume, so the page is on screen. The controller is returned rather than the
     * activity so that callers can drive further pause and resume cycles.
     */
    static ActivityController<DetailActivity> detail(Video video, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        MainActivity.IntentOptions.setVideo(intent, video);
        MainActivity.IntentOptions.setTab(intent, tab);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup();
    }

    /**
     * Video ids in the order VideosRepository returns the history.
     */
    private static List<String> history() {
        return VideosRepository.INSTANCE.fetchHistory().stream().map(Video::getId).collect(Collectors.toList());
    }

    @Test
    public void openingAYouTubeVideoShowsItAndRecordsTheView() {
        // Read before the page opens, because opening the page is what adds the view that the last
        // check waits for.
        long views = stat("v1", "views");
        DetailActivity page = detail(cat(), 0).get();
        assertEquals("How to draw a cat", ((TextView) page.findViewById(R.id.textviewTitle)).getText().toString());
        assertEquals("Step by step.", ((TextView) page.findViewById(R.id.textviewDescription)).getText().toString());
        assertEquals("120", ((TextView) page.findViewById(R.id.textviewStatViews)).getText().toString());
        assertEquals("14", ((TextView) page.findViewById(R.id.textviewStatLikes)).getText().toString());
        // In this test environment the YouTube fragment's root view is a TextView naming the
        // platform id, so its text shows which video the fragment was given.
        assertEquals("YouTube video yt-cat-01", ((TextView) page.getFragmentManager().findFragmentById(R.id.youtubeFragment).getView()).getText().toString());
        ImageView platform = page.findViewById(R.id.imageviewPlatform);
        // The platform icon loads asynchronously, so the test polls until a drawable is set
        // instead of checking at once.
        until(() -> platform.getDrawable() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearlayout_Stats).getVisibility());
        // Both the history write and the server's view count happen after the page opens, so each
        // is polled for up to ten seconds rather than asserted directly.
        until(() -> history().equals(List.of("v1")));
        until(() -> stat("v1", "views") == views + 1);
    }

    @Test
    public void aDailymotionVideoPlaysInItsWebView() {
        DetailActivity page = detail(new Video("v2", "Shading basics", "Light and shadow.", "https://www.dailymotion.com/video/dm-shade-02",
                image("v2"), new Platform("dm-shade-02", "Dailymotion"), new Stats(340, 41, 9)), 0).get();
        PlayerWebView player = page.findViewById(R.id.dailymotion_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The Dailymotion player is a web view, so the shadow's last loaded data shows which video
        // id it was given.
        assertEquals("Dailymotion video dm-shade-02", shadowOf(player).getLastLoadData().data);
    }

    /**
     * Tab 1 keeps the stats visible while tabs 2 and 3 hide them; tab 0 is covered by the first
     * test.
     */
    @Test
    public void statsAreHiddenFromTheFavouritesAndHistoryTabsOnly() {
        assertEquals(View.VISIBLE, detail(cat(), 1).get().findViewById(R.id.linearlayout_Stats).getVisibility());
        assertEquals(View.INVISIBLE, detail(cat(), 2).get().findViewById(R.id.linearlayout_Stats).getVisibility());
        assertEquals(View.INVISIBLE, detail(cat(), 3).get().findViewById(R.id.linearlayout_Stats).getVisibility());
    }

    @Test
    public void likingFillsTheIconSavesTheFavouriteAndPostsALike() {
        // Read first so the check can compare against one more like on the server after the click.
        long likes = stat("v1", "likes");
        DetailActivity page = detail(cat(), 0).get();
        ImageButton like = page.findViewById(R.id.buttonLike);
        assertEquals(R.drawable.ic_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertEquals(R.drawable.ic_like_full, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(page.getString(R.string.toast_liked_video), ShadowToast.getTextOfLatestToast());
        until(() -> stat("v1", "likes") == likes + 1);
        assertTrue(VideosRepository.INSTANCE.isFav("v1"));

        // A second page for the same video starts with the full icon and no click listener,
        // because the repository already marks v1 as a favourite; a second like cannot be posted.
        ImageButton again = detail(cat(), 0).get().findViewById(R.id.buttonLike);
        assertEquals(R.drawable.ic_like_full, shadowOf(again.getDrawable()).getCreatedFromResId());
        assertFalse(again.hasOnClickListeners());
    }

    @Test
    public void sharingPostsAShareAndOpensTheChooser() {
        long shares = stat("v1", "shares");
        DetailActivity page = detail(cat(), 0).get();
        page.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(page.getString(R.string.button_share_video_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The shared text is the fixed prefix with the store link, followed by the video's own
        // URL.
        assertEquals("Watched with https://play.google.com/store/apps/details?id=com.template: " + cat().getUrl(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(answers().contains("Share {Content Name=How to draw a cat}"));
        until(() -> stat("v1", "shares") == shares + 1);
    }

    @Test
    public void homeAndBackShowNoInterstitialWhileNoneIsLoaded() {
        DetailActivity page = detail(cat(), 0).get();
        // Lets one second of posted or delayed work run before navigating. With no interstitial
        // loaded, home and back only finish the page, and no interstitial view is logged.
        idleFor(1000);
        shadowOf(page).clickMenuItem(android.R.id.home);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertFalse(answers().contains("Ad views {Ad Format=Interstitial}"));
    }

    @Test
    public void theFourthResumeAsksForARatingOnce() {
        ActivityController<DetailActivity> page = detail(cat(), 0);
        // setup() counts as the first resume, so this loop makes resumes two and three; no dialog
        // is expected after the third.
        for (int resume = 2; resume <= 3; resume++) {
            page.pause().resume();
        }
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());
        // The fourth resume is the one that shows the rating dialog.
        page.pause().resume();
        idleFor(1000);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.get().getString(R.string.rate_dialog_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.template", store.getDataString());
        assertTrue(answers().contains("Rate us pop {User Action=yes}"));

        // The dialog is kept so the check below can show that five more resumes raise no new
        // dialog: the latest dialog is still this same object.
        Dialog asked = dialog;
        for (int resume = 0; resume < 5; resume++) page.pause().resume();
        idleFor(1000);
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningTheRatingClosesTheDialog() {
        ActivityController<DetailActivity> page = detail(cat(), 0);
        // Resumes two to four, so the dialog shown here is the one from the fourth resume.
        for (int resume = 2; resume <= 4; resume++) page.pause().resume();
        idleFor(1000);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // Declining must start no store activity, unlike the positive button in the test above.
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertTrue(answers().contains("Rate us pop {User Action=no}"));
    }
}
