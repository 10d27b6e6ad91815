package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdero.irctc.StartActivity;

/**
 * Registered by StartActivity while it is resumed: each connectivity change refreshes its ads.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final StartActivity activity;

    public ConnectivityReceiver(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshAds();
    }
}
