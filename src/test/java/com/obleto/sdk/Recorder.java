package com.obleto.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obleto.sdk.api.ObletoCallBack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records what the SDK hands a callback, in order. HTTP results are posted to the main looper,
 * which Robolectric keeps paused, so it is idled while waiting.
 */
class Recorder<T> implements ObletoCallBack<T> {

    private static class Result<T> {
        T value;
        String error;
    }

    /**
     * A blocking queue, so a result added from another thread reaches the thread waiting in poll.
     */
    private final BlockingQueue<Result<T>> results = new LinkedBlockingQueue<>();

    @Override
    public void onSuccess(T t) {
        Result<T> result = new Result<>();
        result.value = t;
        results.add(result);
    }

    @Override
    public void onError(String err) {
        Result<T> result = new Result<>();
        result.error = err;
        results.add(result);
    }

    /** The next onSuccess value; an onError fails the test. */
    T next() throws InterruptedException {
        Result<T> result = await(10);
        // An onError with null text passes this check and comes back as a null value.
        if (result.error != null) {
            fail("onError: " + result.error);
        }
        return result.value;
    }

    /** The next onError text; an onSuccess fails the test. */
    String nextError() throws InterruptedException {
        Result<T> result = await(10);
        // An onSuccess with null passes this check, but assertNotNull below still fails it.
        if (result.value != null) {
            fail("onSuccess: " + result.value);
        }
        assertNotNull(result.error);
        return result.error;
    }

    /** True when nothing arrives within the given seconds. */
    boolean quietFor(int seconds) throws InterruptedException {
        // A result that does arrive is consumed.
        return poll(seconds) == null;
    }

    private Result<T> await(int seconds) throws InterruptedException {
        Result<T> result = poll(seconds);
        if (result == null) {
            fail("no callback within " + seconds + " s");
        }
        return result;
    }

    private Result<T> poll(int seconds) throws InterruptedException {
        // 1000L keeps the product in long, so 10 s gives 10000 ms with no int overflow for large
        // values.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Results posted to the paused main looper run only here, on the test thread, so idle
            // comes before each poll.
            shadowOf(Looper.getMainLooper()).idle();
            Result<T> result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
