/*
 * Opens MainActivity against the local API server and checks the four-tab pager, the list rows
 * with the promoted app first, the favourites tab, the loading and error states, and the more-apps
 * badge animation. open() must run first in every test, because it sets the controller, activity
 * and pager fields that every helper reads. loaded() then waits until the progress bar is gone and
 * the first tab holds five videos. Rows are reached through the pager adapter's fragment for a
 * tab, and row() idles the looper briefly so the RecyclerView has laid out the wanted position.
 */
package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends Host {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MaterialViewPager viewPager;

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        viewPager = main.findViewById(R.id.viewPager);
    }

    /**
     * Gets the tab's fragment from the pager adapter and returns its RecyclerView. The fragment's
     * view must already exist.
     */
    private RecyclerView list(int tab) {
        ViewPager pager = viewPager.getViewPager();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    private List<Video> videos(int tab) {
        return ((RecyclerviewFragment.ListAdapter) list(tab).getAdapter()).getList();
    }

    /**
     * findViewHolderForAdapterPosition finds only positions that have been laid out, so the looper
     * is idled first. A position off screen yields no holder, and reading itemView then fails.
     */
    private View row(int tab, int position) {
        idleFor(100);
        return list(tab).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void loaded() {
        // Five is the number of videos the local server returns for this app in these tests.
        // Waiting on the adapter list as well as the progress bar avoids reading rows before they
        // arrive.
        until(() -> main.findViewById(R.id.progressbar).getVisibility() == View.GONE && videos(0).size() == 5);
    }

    @Test
    public void showsFourTabsWithThePromotedAppFirst() {
        open();
        loaded();

        ViewGroup strip = viewPager.getPagerTitleStrip();
        assertEquals(4, strip.getChildCount());
        assertEquals("History", ((TextView) strip.getChildAt(3)).getText().toString());
        // Row 0 of the first tab is the promoted app, so videos are shifted by one: row 1 shows
        // the first video, with its title upper-cased.
        assertEquals("Guitar Lessons", text(row(0, 0), R.id.textviewTitle));
        View first = row(0, 1);
        Video video = videos(0).get(0);
        assertEquals(video.getTitle().toUpperCase(), text(first, R.id.textviewTitle));
        assertEquals(String.valueOf(video.getStats().getViews()), text(first, R.id.textviewStatViews));
        assertEquals(String.valueOf(video.getStats().getLikes()), text(first, R.id.textviewStatLikes));
        until(() -> ((ImageView) first.findViewById(R.id.imageviewPlatform)).getDrawable() != null);

        List<Video> trending = new ArrayList<>(videos(0));
        // The second tab must hold the same videos sorted by likes, highest first. List.sort is
        // stable, so ties keep their first-tab order: likes 5, 9, 9 become 9, 9, 5, with the two
        // nines in their original order.
        trending.sort(Comparator.comparingLong((Video v) -> v.getStats().getLikes()).reversed());
        assertEquals(trending, videos(1));
        assertTrue(answers().contains("Impresiones cross promo {App of the week=Guitar Lessons}"));
        assertTrue(answers().contains("Ad views {Ad Format=Banner}"));
    }

    @Test
    public void tappingTheAppOpensItsUrlAndAVideoOpensItsPage() {
        open();
        loaded();
        // Tapping the app row opens a view intent on the app's store page and logs the "App of the
        // week" cross-promo click.
        row(0, 0).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.guitar", store.getDataString());
        assertTrue(answers().contains("Clicks cross promo {Crosspromo Type=App of the week cross promo, Cross promo app=Guitar Lessons}"));

        // Row 2 is the second video, videos(0).get(1), because row 0 is taken by the app. The
        // detail intent carries that video and tab 0.
        row(0, 2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(videos(0).get(1), detail.getParcelableExtra("video"));
        assertEquals(0, detail.getIntExtra("tab", -1));
    }

    @Test
    public void favouritesShowNoItemsUntilSelectedAfterALike() {
        open();
        loaded();
        // With no favourites, the tab's adapter holds one row, the "no items" message, which is
        // itself a TextView.
        assertEquals(1, list(2).getAdapter().getItemCount());
        assertEquals(getString(R.string.list_no_items), ((TextView) row(2, 0)).getText().toString());

        List<Video> featured = videos(0);
        Video liked = featured.get(2);
        // The favourite is written straight to the repository, and selecting tab 2 is what makes
        // that tab reload.
        VideosRepository.INSTANCE.add(liked, Type.FAVS);
        viewPager.getViewPager().setCurrentItem(2);
        assertEquals(featured, videos(0));
        // The favourites list view must be logged exactly once for one tab change, and the first
        // tab's list must be unchanged by the reload.
        assertEquals(1, answers().stream().filter("Content View {Content Type=List, Content Name=My favourites}"::equals).count());
        assertEquals(List.of(liked.getId()), List.of(videos(2).get(0).getId()));
        // The row at position 1 of the favourites tab must hide its stats, which matches
        // DetailTest's rule for tab 2.
        assertEquals(View.INVISIBLE, row(2, 1).findViewById(R.id.layoutStats).getVisibility());
    }

    /**
     * Creates and binds a holder for every position directly, without layout, so all rows are read
     * whatever fits on screen. A row without a title view, such as the "no items" message, is read
     * from its item view itself.
     */
    private static List<String> rows(RecyclerviewFragment.ListAdapter adapter, RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerviewFragment.ListAdapter.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            View title = holder.itemView.findViewById(R.id.textviewTitle);
            rows.add(((TextView) (title == null ? holder.itemView : title)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listRowsFollowTheVideosWithOrWithoutAnAppFirst() {
        open();
        loaded();
        ViewPager pager = viewPager.getViewPager();
        RecyclerviewFragment fragment = (RecyclerviewFragment) pager.getAdapter().instantiateItem(pager, 0);
        List<Video> two = videos(0).subList(0, 2);
        List<String> titles = List.of(two.get(0).getTitle().toUpperCase(), two.get(1).getTitle().toUpperCase());
        App app = ((PagerAdapter) pager.getAdapter()).getApp();

        // ListAdapter is an inner class, so it is built on the fragment instance. The three cases
        // are: two videos with no app give their upper-cased titles; the same two with the app put
        // its name first; an empty list with no app gives the single "no items" row.
        assertEquals(titles, rows(fragment.new ListAdapter(two, 0, null), list(0)));
        assertEquals(List.of("Guitar Lessons", titles.get(0), titles.get(1)), rows(fragment.new ListAdapter(two, 0, app), list(0)));
        assertEquals(List.of(getString(R.string.list_no_items)), rows(fragment.new ListAdapter(List.of(), 0, null), list(0)));
    }

    private String getString(int id) {
        return main.getString(id);
    }

    @Test
    public void progressShowsWhileLoadingAndAFailureOffersRetry() throws Exception {
        // silentApi() keeps the port bound but never answers, so the fetch hangs and the progress
        // bar stays visible while the pager is hidden.
        ServerSocket silent = silentApi();
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.INVISIBLE, viewPager.getVisibility());
        // Closing the socket makes the pending request fail, which leads to the error message with
        // the retry button.
        silent.close();
        until(() -> find(main.getWindow().getDecorView(), main.getString(R.string.error_message)) != null);
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        // The server restarts on the same port, since Host keeps the port in a static field, so
        // the retry reaches it and the list loads.
        startApi();
        find(main.getWindow().getDecorView(), main.getString(R.string.button_retry)).performClick();
        loaded();
    }

    @Test
    public void theMoreAppsBadgeShinesAndSlidesWithTheList() {
        open();
        loaded();
        View badge = main.findViewById(R.id.layoutMoreApps);
        // The badge starts off screen, shifted right by the full screen width.
        assertEquals(getScreenWidth(), badge.getTranslationX(), 0f);
        View shine = main.findViewById(R.id.imageviewShineEffect);
        int shines = shadowOf(shine).getAnimations().size();
        idleFor(5000);
        // Five seconds of idling must start exactly one more shine animation.
        assertEquals(shines + 1, shadowOf(shine).getAnimations().size());

        RecyclerView list = list(0);
        // Scrolling down by 80 pixels in total slides the badge fully in. Scrolling back up by the
        // same amount pushes it out to the screen width again.
        list.scrollBy(0, 40);
        list.scrollBy(0, 40);
        idleFor(1000);
        assertEquals(0f, badge.getTranslationX(), 0f);
        list.scrollBy(0, -40);
        list.scrollBy(0, -40);
        idleFor(1000);
        assertEquals(getScreenWidth(), badge.getTranslationX(), 0f);

        // After the activity is destroyed, five more seconds must add no shine animation, so the
        // repeating shine stops with the activity.
        controller.pause().stop().destroy();
        shines = shadowOf(shine).getAnimations().size();
        idleFor(5000);
        assertEquals(shines, shadowOf(shine).getAnimations().size());
    }

    private float getScreenWidth() {
        return CommonUtilsKt.getScreenWidth(main);
    }
}
