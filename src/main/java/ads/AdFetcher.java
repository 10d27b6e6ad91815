package ads;

import android.content.Context;
import android.os.AsyncTask;

import com.obdero.irctc.HttpRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import model.AdItem;
import util.AppRater;

/**
 * Fetches the promotion feed off the UI thread. A fetched response is saved as "splash_json" and
 * its entries come back with from_cache false; when the request fails (or from_cache is asked
 * for) the saved response is parsed instead and comes back with from_cache true.
 */
public class AdFetcher {

    public interface AdListener {
        void onAdsLoaded(ArrayList<AdItem> ads, boolean from_cache);
    }

    public <T extends Context & AdListener> void fetch(final T listener, final String url, final boolean from_cache) {
        final Context context = listener.getApplicationContext();
        new AsyncTask<Void, Void, ArrayList<AdItem>>() {
            boolean cached = from_cache;

            @Override
            protected ArrayList<AdItem> doInBackground(Void... unused) {
                if (!cached) {
                    try {
                        String response = HttpRequests.getText(context, url);
                        ArrayList<AdItem> ads = parse(new JSONObject(response).getJSONArray("data"));
                        AppRater.saveString(context, "splash_json", response);
                        return ads;
                    } catch (Exception e) {
                        cached = true;
                    }
                }
                try {
                    return parse(new JSONObject(AppRater.readString(context, "splash_json")).getJSONArray("data"));
                } catch (JSONException e) {
                    return new ArrayList<AdItem>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<AdItem> ads) {
                listener.onAdsLoaded(ads, cached);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Each object of the feed's data array as an AdItem (title, icon, link). */
    public static ArrayList<AdItem> parse(JSONArray data) throws JSONException {
        ArrayList<AdItem> ads = new ArrayList<AdItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            ads.add(new AdItem(item.optString("title"), item.optString("icon"), item.optString("link")));
        }
        return ads;
    }
}
