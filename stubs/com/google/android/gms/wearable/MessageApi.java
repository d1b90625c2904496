package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play services (not served by Maven Central): the link to the paired device is not
 * rebuilt. Only the members MainActivity calls.
 * Sent messages are recorded where a test or run can read them.
 */
public class MessageApi {

    public static class Message {
        public final String nodeId;
        public final String path;
        public final byte[] data;

        Message(String nodeId, String path, byte[] data) {
            this.nodeId = nodeId;
            this.path = path;
            this.data = data;
        }
    }

    public final List<Message> sent = new CopyOnWriteArrayList<>();

    /**
     * Returns nothing, unlike Play services' PendingResult.
     */
    public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        sent.add(new Message(nodeId, path, data));
    }
}
