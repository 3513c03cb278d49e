/*
 * Checks the emission sequences of NetworkRequest, NetworkTransformRequest and CacheRequest. Each
 * is built as an anonymous subclass whose createCall returns a ready Flowable. run() subscribes,
 * waits for completion and returns every emitted NetworkResponse, so tests can check each step's
 * status, source, data and message. The cache tests vary three inputs through cacheRequest:
 * whether local data exists, whether shouldFetch asks for a fetch, and whether the call succeeds.
 */
package com.ralmeza.common.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralmeza.common.network.resource.LoadResult;
import com.ralmeza.common.network.resource.ResponseSource;
import com.ralmeza.common.network.response.NetworkResponse;
import com.ralmeza.common.network.response.ResponseStatus;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

/** The request layer the view-models run their API calls through. */
public class NetworkRequestTest {

    /**
     * Waits up to 5 s and fails unless the stream completed, so even a failed call must end in an
     * ERROR response rather than a stream error.
     */
    private static <T> List<NetworkResponse<T>> run(Flowable<NetworkResponse<T>> flowable) {
        return flowable.test().awaitDone(5, TimeUnit.SECONDS).assertComplete().values();
    }

    @Test
    public void replyIsSavedTransformedAndShownAfterLoading() {
        final List<String> saved = new ArrayList<>();
        NetworkTransformRequest<Integer, String> request = new NetworkTransformRequest<Integer, String>() {
            @Override
            public Flowable<String> createCall() {
                return Flowable.just("42");
            }

            @Override
            public Integer transform(String data) {
                return Integer.parseInt(data);
            }

            @Override
            public void saveCallResult(String data) {
                saved.add(data);
            }
        };

        List<NetworkResponse<Integer>> responses = run(request.asFlowable());

        // Two emissions: a LOADING step, then a SUCCESS carrying the transformed value, where
        // parseInt turns the call's "42" into 42.
        assertEquals(2, responses.size());
        assertEquals(ResponseStatus.LOADING, responses.get(0).status);
        assertEquals(ResponseStatus.SUCCESS, responses.get(1).status);
        assertEquals(Integer.valueOf(42), responses.get(1).data);
        assertEquals(ResponseSource.NETWORK, responses.get(1).source);
        // saveCallResult receives the raw call value, "42" as a string, before transform.
        assertEquals("42", saved.get(0));
    }

    @Test
    public void failedCallEndsInErrorWithItsMessage() {
        NetworkRequest<String> request = new NetworkRequest<String>() {
            @Override
            public Flowable<String> createCall() {
                return Flowable.error(new IOException("timeout"));
            }
        };

        List<NetworkResponse<String>> responses = run(request.asFlowable());

        // The failed call still completes: index 1 holds an ERROR response with the exception's
        // message and no data.
        assertEquals(ResponseStatus.ERROR, responses.get(1).status);
        assertEquals("timeout", responses.get(1).message);
        assertNull(responses.get(1).data);
    }

    /**
     * Builds a CacheRequest whose transform passes data through unchanged, so each expected value
     * equals the string given here.
     */
    private static CacheRequest<String, String> cacheRequest(final String local, final boolean fetch,
                                                             final Flowable<String> call) {
        return new CacheRequest<String, String>() {
            @Override
            public Flowable<String> createCall() {
                return call;
            }

            @Override
            public String transform(String data) {
                return data;
            }

            @Override
            public LoadResult<String> loadFromLocal() {
                // A null local value stands for an empty cache, expressed as LoadResult.empty; any
                // other value is a cache hit.
                return local == null ? LoadResult.empty(null) : LoadResult.success(local);
            }

            @Override
            protected boolean shouldFetch() {
                return fetch;
            }
        };
    }

    @Test
    public void cachedDataShowsWhileTheNetworkLoads() {
        // Cache hit with a fetch due: the cached "old" is shown as a LOADING step from DATABASE,
        // then replaced by "new".
        List<NetworkResponse<String>> responses = run(cacheRequest("old", true, Flowable.just("new")).asFlowable());

        assertEquals(ResponseStatus.LOADING, responses.get(0).status);
        assertEquals(ResponseSource.DATABASE, responses.get(0).source);
        assertEquals("old", responses.get(0).data);
        assertEquals(ResponseStatus.SUCCESS, responses.get(1).status);
        assertEquals("new", responses.get(1).data);
    }

    @Test
    public void freshCacheIsShownWithoutAFetch() {
        // The call here would fail, so one SUCCESS from DATABASE shows the call is not used when
        // data is present and shouldFetch is false.
        List<NetworkResponse<String>> responses =
                run(cacheRequest("old", false, Flowable.<String>error(new IllegalStateException())).asFlowable());

        assertEquals(1, responses.size());
        assertEquals(ResponseStatus.SUCCESS, responses.get(0).status);
        assertEquals(ResponseSource.DATABASE, responses.get(0).source);
    }

    @Test
    public void emptyCacheIsFetchedEvenWhenNotDue() {
        // With no local data, the request fetches although shouldFetch returns false.
        List<NetworkResponse<String>> responses = run(cacheRequest(null, false, Flowable.just("new")).asFlowable());

        assertEquals(ResponseStatus.LOADING, responses.get(0).status);
        assertEquals("new", responses.get(1).data);
    }

    @Test
    public void networkErrorKeepsTheCachedData() {
        // On a failed fetch, the ERROR step still carries the cached "old".
        List<NetworkResponse<String>> responses =
                run(cacheRequest("old", true, Flowable.<String>error(new IOException("down"))).asFlowable());

        assertEquals(ResponseStatus.ERROR, responses.get(1).status);
        assertEquals("old", responses.get(1).data);
    }
}
