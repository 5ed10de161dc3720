/*
 * Fires 200 calls from a four-thread pool at one shared instance and gathers every returned string
 * into a set. Each call passes the same key "shared" but its own id, from "id0" to "id199". A set
 * of size one means every call returned the same value.
 */
package com.bytedance.embedapplog.b;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The shared id file: read it if it holds an id, else store the given one. */
@RunWith(RobolectricTestRunner.class)
public class CTest {

    @Test
    public void threadsOfOneProcessTakeTurnsOnTheSameKey() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The override returns true for any JSON passed to it.
        c store = new c(true, true) {
            @Override
            protected boolean a(JSONObject json) {
                return true;
            }
        };
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Callable<String>> calls = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            String id = "id" + i;
            // The id is copied into a fresh local on each pass because the lambda can only capture
            // an effectively final variable, not i.
            calls.add(() -> store.a("shared", id));
        }
        Set<String> ids = new HashSet<>();
        // invokeAll blocks until every call has finished, so each get returns at once or rethrows
        // that call's exception.
        for (Future<String> result : pool.invokeAll(calls)) {
            ids.add(result.get());
        }
        pool.shutdown();
        // The first stored id is the one every later call reads back.
        assertEquals(1, ids.size());
    }
}
