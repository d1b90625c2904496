/*
 * Robolectric tests of the watch MainActivity. A press is expected to send "/button_pressed" with
 * no data to each connected node, from a thread of its own, and to ignore a second press within a
 * second. The node list and the sent messages are static lists on Wearable, so they are emptied
 * before each test. press() waits for the threads a click starts and records their uncaught
 * exceptions in failures.
 */
package com.torneto.fishinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /**
     * Exceptions thrown on threads started by press(); this is expected to stay empty when no node
     * is connected.
     */
    private final List<Throwable> failures = new ArrayList<>();

    @Before
    public void noNodes() {
        // The static lists outlive a test, so without clearing, the nodes and messages of one test
        // would leak into the next.
        Wearable.NodeApi.connectedNodes.clear();
        Wearable.MessageApi.sent.clear();
    }

    @Test
    public void aPressSendsButtonPressedToEachConnectedNode() throws InterruptedException {
        Wearable.NodeApi.connectedNodes.add(() -> "phone");
        Wearable.NodeApi.connectedNodes.add(() -> "tablet");
        ActivityController<MainActivity> watch = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs through resume, by which point the client is expected to be connected.
        assertTrue(client(watch).isConnected());

        press(watch);
        assertEquals(2, Wearable.MessageApi.sent.size());
        for (int i = 0; i < 2; i++) {
            MessageApi.Message message = Wearable.MessageApi.sent.get(i);
            // Messages are expected in the order the nodes were added.
            assertEquals(i == 0 ? "phone" : "tablet", message.nodeId);
            assertEquals("/button_pressed", message.path);
            assertNull(message.data);
        }
    }

    @Test
    public void aSecondPressWithinASecondSendsNothing() throws InterruptedException {
        Wearable.NodeApi.connectedNodes.add(() -> "phone");
        ActivityController<MainActivity> watch = Robolectric.buildActivity(MainActivity.class).setup();
        press(watch);
        press(watch);
        assertEquals(1, Wearable.MessageApi.sent.size());

        // Moving the last press time back 1001 ms puts the next press just past the one-second
        // window.
        watch.get().lastPressTime -= 1001;
        press(watch);
        assertEquals(2, Wearable.MessageApi.sent.size());
    }

    @Test
    public void withNoNodeNothingIsSentAndNothingFails() throws InterruptedException {
        ActivityController<MainActivity> watch = Robolectric.buildActivity(MainActivity.class).setup();
        press(watch);
        assertTrue(Wearable.MessageApi.sent.isEmpty());
        assertTrue(failures.isEmpty());
    }

    @Test
    public void onStopDisconnects() {
        ActivityController<MainActivity> watch = Robolectric.buildActivity(MainActivity.class).setup();
        // Pause comes before stop, as the system calls them; onStop is expected to disconnect the
        // client.
        watch.pause().stop();
        assertFalse(client(watch).isConnected());
    }

    // The press sends from a thread of its own: wait for the threads it starts.
    private void press(ActivityController<MainActivity> watch) throws InterruptedException {
        // A snapshot of the live threads before the click; any thread missing from it afterwards
        // was started by the click.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Swapped in so that an exception on the send thread lands in failures; the previous
        // handler is restored afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        View button = watch.get().findViewById(R.id.button);
        button.performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets at most five seconds; a thread that has already finished
                // returns at once.
                thread.join(5000);
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static GoogleApiClient client(ActivityController<MainActivity> watch) {
        // The activity's private apiClient field, read by reflection.
        return ReflectionHelpers.getField(watch.get(), "apiClient");
    }
}
