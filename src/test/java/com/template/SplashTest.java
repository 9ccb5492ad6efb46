package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dd.morphingbutton.impl.IndeterminateProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends Host {

    @Test
    public void showsTheGridThenEnterOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView grid = splash.findViewById(R.id.recyclerview);
        IndeterminateProgressButton button = splash.findViewById(R.id.buttonEnter);
        assertEquals("VIDEO CATALOGUE", ((TextView) splash.findViewById(R.id.textviewTitle)).getText().toString());
        assertEquals("", button.getText().toString());

        until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        idleFor(1000);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(R.drawable.ok, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
        idleFor(1500);
        assertEquals("Enter", button.getText().toString());

        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedFetchOffersRetryWhichFetchesAgain() throws Exception {
        stopApi();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IndeterminateProgressButton button = splash.findViewById(R.id.buttonEnter);
        until(() -> button.getCompoundDrawables()[0] != null);
        assertEquals(R.drawable.ko, shadowOf(button.getCompoundDrawables()[0]).getCreatedFromResId());
        idleFor(1500);
        assertEquals("Retry", button.getText().toString());

        startApi();
        button.performClick();
        RecyclerView grid = splash.findViewById(R.id.recyclerview);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertNotEquals("Retry", button.getText().toString());
    }
}
