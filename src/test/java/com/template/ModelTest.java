/*
 * Tests MainModel's list, error and loading values, CommonUtilsKt.await and the history and
 * favourites in VideosRepository, without opening any screen. Server failures are produced by
 * stopping the shared API server or by holding its port with a listener that never answers; the
 * server is then started again.
 */
package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.coroutines.experimental.Continuation;
import kotlin.coroutines.experimental.CoroutineContext;
import kotlin.coroutines.experimental.EmptyCoroutineContext;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.junit.Test;

public class ModelTest extends Host {

    @Test
    public void aFailedFetchKeepsThePreviousListAndRaisesTheError() throws Exception {
        MainModel model = new MainModel();
        model.fetchRandomVideoList(APP);
        // A first successful fetch fills the list with five videos, so the failed fetch below has
        // a previous list to keep.
        until(() -> model.getList().getValue().size() == 5);
        stopApi();
        model.fetchRandomVideoList(APP);
        until(() -> model.getError().getValue());
        assertEquals(5, model.getList().getValue().size());
        assertFalse(model.getLoading().getValue());
        startApi();
    }

    @Test
    public void actionsOfferedDuringAFetchAllRunAfterIt() throws Exception {
        // The silent listener keeps the fetch pending, so the like and the view below are offered
        // while loading is true.
        ServerSocket silent = silentApi();
        MainModel model = new MainModel();
        model.fetchRandomVideoList(APP);
        until(() -> model.getLoading().getValue());
        // Both calls report acceptance at once. The checks below show that the history and
        // favourite entries appear only after closing the socket ends the fetch.
        assertTrue(model.addLike(video(1)));
        assertTrue(model.addView(video(2)));
        silent.close();
        until(() -> ids(VideosRepository.INSTANCE.fetchHistory()).equals(List.of("h2")));
        assertTrue(VideosRepository.INSTANCE.isFav("h1"));
    }

    /**
     * A Call that already holds its response. enqueue answers the callback at once on the calling
     * thread, and request() returns null.
     */
    private static Call<String> answering(Response<String> response) {
        return new Call<String>() {
            public Response<String> execute() { return response; }
            public void enqueue(Callback<String> callback) { callback.onResponse(this, response); }
            public boolean isExecuted() { return true; }
            public void cancel() {}
            public boolean isCanceled() { return false; }
            public Call<String> clone() { return this; }
            public Request request() { return null; }
        };
    }

    /**
     * A continuation with an empty context that ignores any resumption, so the Kotlin suspend
     * function await can be called from Java. The test below relies on await returning the body
     * directly, because the call answers at once.
     */
    private static final Continuation<Object> CALLER = new Continuation<Object>() {
        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
        public void resume(Object value) {}
        public void resumeWithException(Throwable exception) {}
    };

    /**
     * await must throw IllegalStateException with exactly this message; fail() runs only if it
     * returns.
     */
    private static void assertAwaitFails(Response<String> response, String message) {
        try {
            CommonUtilsKt.await(answering(response), CALLER);
            fail();
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void awaitGivesTheBodyAndFailsOnAnHttpErrorOrANullBody() {
        assertEquals("7", CommonUtilsKt.await(answering(Response.success("7")), CALLER));
        // A 500 error response gives "Http error 500", and a successful response with a null body
        // gives "Response body is null".
        assertAwaitFails(Response.error(500, ResponseBody.create(null, "")), "Http error 500");
        assertAwaitFails(Response.success(null), "Response body is null");
    }

    /**
     * Video n has id "h" + n and platform id "y" + n; text fields are empty and all stats are
     * zero.
     */
    private static Video video(int n) {
        return new Video("h" + n, "Video " + n, "", "", image("h" + n), new Platform("y" + n, "Youtube"), new Stats(0, 0, 0));
    }

    private static List<String> ids(List<Video> videos) {
        return videos.stream().map(Video::getId).collect(Collectors.toList());
    }

    @Test
    public void theHistoryKeepsOneEntryPerVideoNewestFirstAndAtMostTwenty() {
        // Adds 21 videos, h0 to h20. The history keeps the newest 20 first, so h20 down to h1
        // remain and h0 is dropped.
        for (int n = 0; n <= 20; n++) VideosRepository.INSTANCE.add(video(n), Type.HISTORY);
        List<String> expected = new ArrayList<>();
        for (int n = 20; n >= 1; n--) expected.add("h" + n);
        assertEquals(expected, ids(VideosRepository.INSTANCE.fetchHistory()));

        // Adding h5 again moves it to the front instead of adding a duplicate, and the list stays
        // at 20 entries.
        VideosRepository.INSTANCE.add(video(5), Type.HISTORY);
        expected.remove("h5");
        expected.add(0, "h5");
        assertEquals(expected, ids(VideosRepository.INSTANCE.fetchHistory()));
    }

    @Test
    public void onlyFavouritesCountAsLikedAndSurviveTheHistory() {
        // A history entry alone does not count as a favourite. Once h1 is a favourite, a later
        // history add keeps it one, and each list holds h1 once.
        VideosRepository.INSTANCE.add(video(1), Type.HISTORY);
        assertFalse(VideosRepository.INSTANCE.isFav("h1"));
        VideosRepository.INSTANCE.add(video(1), Type.FAVS);
        VideosRepository.INSTANCE.add(video(1), Type.HISTORY);
        assertTrue(VideosRepository.INSTANCE.isFav("h1"));
        assertEquals(List.of("h1"), ids(VideosRepository.INSTANCE.fetchFavs()));
        assertEquals(List.of("h1"), ids(VideosRepository.INSTANCE.fetchHistory()));
    }
}
