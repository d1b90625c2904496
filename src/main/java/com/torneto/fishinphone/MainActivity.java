/*
 * A wearable activity whose single button, once its layout inflates, sends a "/button_pressed"
 * message with no payload to every connected node. Presses are throttled to one per second. The
 * client is built in onCreate, connected in onStart and disconnected in onStop. Each send runs on
 * its own background thread.
 */
package com.torneto.fishinphone;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Time in milliseconds of the last accepted press. Starting at 0 lets the first press pass.
     */
    long lastPressTime = 0;

    private GoogleApiClient apiClient;

    private Button button;

    private void sendButtonPress() {

        // ignore presses less than a second apart
        if (System.currentTimeMillis() - lastPressTime > 1000) {
            // This is recorded even when the client is disconnected, so that press still blocks
            // the next second. For example, presses at 5000, 5800 and 6001 are accepted, ignored
            // (gap of 800) and accepted.
            lastPressTime = System.currentTimeMillis();

            if (apiClient != null && apiClient.isConnected()) {
                // await() blocks, so the node lookup and the sends run off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi
                                .getConnectedNodes(apiClient);
                        final NodeApi.GetConnectedNodesResult result = nodes.await();

                        List<Node> list = result.getNodes();
                        for (Node node : list) {

                            // One message goes to each node. The send result is never checked, so
                            // failures go unreported.
                            Wearable.MessageApi.sendMessage(
                                    apiClient,
                                    node.getId(),
                                    "/button_pressed", null);
                        }
                    }
                }).start();
            }
        }
    }

    private void connectWearApi() {
        // The client is only built here. onStart calls connect().
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnectionSuspended(int cause) {

                        Log.e("Fish", "Wearable API connection suspended. Cause: " + cause);
                    }

                    @Override
                    public void onConnected(Bundle connectionHint) {

                        Log.v("Fish", "Wearable API connected");
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {

                        Log.e("Fish", "Wearable API connection failed: Has resolution? " +
                                result.hasResolution());
                    }
                })
                .addApi(Wearable.API).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {

                // The button exists only after the stub inflates its round or square layout, so
                // the listener is attached in this callback.
                button = (Button) stub.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        sendButtonPress();
                    }
                });
            }
        });

        // This must run before onStart, which dereferences apiClient.
        connectWearApi();
    }

    @Override
    protected void onStart() {
        // Connecting is asynchronous. Presses before onConnected are dropped by the isConnected
        // check.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (null != apiClient && apiClient.isConnected()) {
            apiClient.disconnect();
        }
        super.onStop();
    }
}
