/*
 * Checks that a batch subscription's cache passes a blob reply on to its listener only when the
 * blob's length is exactly what the subscription expects. The listener records each parameter
 * reported through onSubscriptionUpdate. The cache is then fed a short blob, a long blob and
 * finally the exact one, each tagged with the cache's own tag so that it reaches the matching
 * path.
 */
package com.velrario.android.control.cache;

import static org.junit.Assert.assertEquals;

import com.osc.core.OscMessage;
import com.velrario.android.control.osc.subscription.SubscriptionListener;
import com.velrario.android.control.subscription.BatchSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlobLengthTest {

    @Test
    public void aBlobOfTheWrongLengthIsDropped() {
        final List<String> updates = new ArrayList<String>();
        SubscriptionListener thread = new SubscriptionListener() {
            @Override
            public void onSubscriptionUpdate(String parameter) {
                updates.add(parameter);
            }

            @Override
            public void onSubscriptionList(List parameters) {
            }
        };
        // The names of channels 1 and 2: two strings of 32 bytes after the 4-byte header.
        ValueCache cache = new BatchSubscription("names", true, Arrays.asList("/config/name", 0, 1), null, 1, thread, "test")
                .getListener();
        // 4 + 2 * 32 = 68 bytes: the header plus one 32-byte name for each of the two channels.
        // The blob is all zeros, since only its length is under test.
        byte[] blob = new byte[4 + 2 * 32];

        // The blob is fed first at 66 bytes (two short), then at 72 bytes (four extra, padded with
        // zeros); neither may reach the listener.
        cache.acceptMessage(new Date(), new OscMessage(cache.getTag(), Collections.singletonList(Arrays.copyOf(blob, blob.length - 2))));
        cache.acceptMessage(new Date(), new OscMessage(cache.getTag(), Collections.singletonList(Arrays.copyOf(blob, blob.length + 4))));
        assertEquals(0, updates.size());

        cache.acceptMessage(new Date(), new OscMessage(cache.getTag(), Collections.singletonList(blob)));
        assertEquals(1, updates.size());
    }
}
