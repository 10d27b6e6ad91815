/*
 * Shows a route summary and a list of trains between two stations by fetching a timetable web page
 * with jsoup and parsing its tables. onCreate binds the views, requests a small native ad and
 * calls loadData. loadData runs RouteLoader only when mobile or Wi-Fi is connected, and otherwise
 * offers a retry or exit. RouteLoader shows a progress dialog, then on a worker thread builds the
 * query from the source, destination and time intent extras, fetches the page with up to three
 * tries, and parses the first table into summary fields and the second into the trains list. Back
 * on the main thread, onPostExecute copies those shared fields into the views and gives trains to
 * RouteAdapter, or shows placeholders when nothing was parsed.
 */
package com.obdero.metro.mumbai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MumbaiMetroRoute extends AppCompatActivity {

    /**
     * Filled by RouteLoader on the worker thread and read by onPostExecute. RouteAdapter keeps
     * this same list object, and onPreExecute empties it before each load.
     */
    ArrayList<HashMap<String, String>> trains = new ArrayList<>();
    TextView sourceDestView,distanceView,travelTimeView,ticketView,ticket1View,ticket1TitleView;
    /**
     * After a load this is non-null only if the summary table parsed, and onPostExecute uses that
     * as its success flag. Once the trains are parsed it points at the train table instead.
     */
    Element routeTable;
    Document document ;
    ListView trainsList;

    String source, destination, sourceDest ;
    String distance ;
    String travelTime ;
    String ticket ;
    String ticket1 ;

    /**
     * Created in onCreate before loadData, because onPreExecute, showProgress and hideProgress all
     * use it.
     */
    public ProgressDialog progressDialog;

    /**
     * Copies the assets of a loaded native ad into the child views of adView, then binds the ad.
     * The views are found by id in the inflated ad layout, so that layout must contain every id
     * used here.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();


        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView)adView.findViewById(R.id.ad_image);
        // Video goes to the MediaView and hides the still image (View.GONE). Otherwise the
        // first image is shown and the MediaView hidden. With neither, the MediaView is still
        // registered.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else if (nativeAd.getImages().size() != 0){
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }else {
            adView.setMediaView(mediaView);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing icon is set to GONE. Missing price, store, rating and advertiser become
        // INVISIBLE, so they keep their space in the row.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after each asset view has been assigned and filled, so the ad is registered
        // with a complete view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected. A null context, a
     * missing ConnectivityManager or any other network type gives false. For example, Wi-Fi
     * connected with mobile off gives true.
     */
    public final static boolean isNetworkAvailable(Context context) {
        boolean isNet = false;
        if (context == null) {
            isNet = false;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                isNet = false;
            } else {
                NetworkInfo gprs_status = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi_status = connectivity
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                boolean isGPRS = false, isWIFI = false;
                if (gprs_status != null) {
                    isGPRS = gprs_status.isConnected();
                }
                if (wifi_status != null)
                    isWIFI = wifi_status.isConnected();
                if (isGPRS || isWIFI)
                    isNet = true;
            }
        }

        return isNet;
    }

    /**
     * Requests one native ad for the ad unit id in R.string.admob_native. The load callback fills
     * and inserts the ad view. The listener shows or hides the cv_native_ad card, which it looks
     * up in the activity layout rather than inside container.
     */
    public void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(MumbaiMetroRoute.this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The view is inflated with no parent and is filled before it is added.
                // removeAllViews first means a later ad replaces the earlier one instead of
                // stacking beside it.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                MumbaiMetroRoute.this.populateNativeAd(unifiedNativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the whole card is hidden, so no empty ad slot stays on screen.
                CardView native_ad_cardview = (CardView) MumbaiMetroRoute.this.findViewById(R.id.cv_native_ad);
                native_ad_cardview.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CardView native_ad_cardview = (CardView)MumbaiMetroRoute.this.findViewById(R.id.cv_native_ad);
                // The card becomes visible only once an ad has actually loaded.
                native_ad_cardview.setVisibility(View.VISIBLE);
            }
        });
        AdLoader adLoader = builder.build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because every later findViewById, including the one for the ad
        // container, reads this layout.
        setContentView(R.layout.activity_show_mumbai_metro);

        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The on-screen back button takes the same path as the system back key.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // The dialog and all views are set up before loadData, because the task's callbacks write
        // into them.
        progressDialog = new ProgressDialog(this);

        trainsList = (ListView)findViewById(R.id.available_trains_list);
        sourceDestView = (TextView)findViewById(R.id.source_dest);
        distanceView = (TextView)findViewById(R.id.tv_distance);
        travelTimeView = (TextView)findViewById(R.id.tv_travel_time);
        ticketView = (TextView)findViewById(R.id.tv_ticket);
        ticket1View = (TextView)findViewById(R.id.tv_ticket1);
        ticket1TitleView = (TextView)findViewById(R.id.tv_ticket1_title);

        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each execute runs one fetch and parse. onPreExecute and onPostExecute run on the main thread
     * and doInBackground on a worker. Results pass through the activity's fields, not through the
     * String result, which is always null.
     */
    public class RouteLoader extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... arg0) {
            // The source, destination and time extras must all be present. Only spaces are
            // encoded, so "A B" becomes "A%20B"; other characters go into the query unchanged.
            String source_field = getIntent().getStringExtra("source");
            String dest_field = getIntent().getStringExtra("destination");
            String time = getIntent().getStringExtra("time");
            if (source_field.contains(" ")) {
                source_field=source_field.replace(" ", "%20");
            }
            if(dest_field.contains(" "))
                dest_field=dest_field.replace(" ", "%20");

            // The time must contain a colon. For example, "09:30" gives hour "09" and min "30",
            // which are sent as "09%3A30" with the colon encoded. Any third part, such as seconds,
            // is ignored.
            String [] timesplit = time.split(":");
            String hour = timesplit[0];
            String min = timesplit[1];

            // Cleared first, so a run in which every try fails cannot reuse an earlier page.
            document = null;


            String station_time_url = "http://go4mumbai.com/metrolookup.php?" +
                    "source="+source_field+"&destination="+dest_field+"&time="+hour+"%3A"+min+"&Submit=++++Search++++";
            System.out.println("TableData:::- station_time_url-- " + station_time_url);


            // Up to three tries. Each exception adds one to trials, and the loop ends when a fetch
            // succeeds or trials reaches 3. Each try is bounded by the 15000 ms timeout set below.
            boolean success = false;
            int trials = 0;
            while (!success && trials <= 2) {
                success = false;
                try {
                    // The same browser-like headers and fixed cookie are sent on every request,
                    // whatever the search.
                    Connection doc_conn = Jsoup.connect(station_time_url);
                    doc_conn.header("Upgrade-Insecure-Requests", "1");
                    doc_conn.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    doc_conn    .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                    doc_conn.header("Referer", "http://go4mumbai.com/railwaylookup.php?source=kalyan-B-1-Kalyan&destination=dadar-B-19-Dadar&station_time=00%3A01&Submit=++++Search++++");
                    doc_conn.header("Accept-Encoding", "gzip, deflate, sdch");
                    doc_conn.header("Accept-Language", "en-US,en;q=0.8");
                    doc_conn.header("Cookie", "_gat=1; _ga=GA1.2.313904416.1488459708; wsource=andheri-W-16-Andheri; wdestination=churchgate-W-1-Churchgate; tvsource=thane-B-1-Thane; tvdestination=vashi-V-2-Vashi; " +
                            "msource=versova-M-12-Versova; mdestination=marol-M-5-Marol; hsource=andheri-A-1-Andheri; hdestination=wadalaroad-B-1-Wadala+Rd; osource=chembur-M-7-Chembur; odestination=wadala-M-1-Wadala%2520Depot; csource=kalyan-B-1-Kalyan; cdestination=dadar-B-19-Dadar; _ga=GA1.2.313904416.1488459708");
                    doc_conn.timeout(15000);
                    // get() performs the request and parses the HTML. It throws on timeouts, I/O
                    // errors and non-success HTTP statuses, and each of these counts as one failed
                    // try.
                    document = doc_conn.get();
                    success = true;
                } catch (Exception e) {
                    trials++;
                }
            }
            System.out.println("TableData:::- doc-- " + document);

            // Nothing fetched: routeTable stays null and the "not available" text is shown
            if (document == null) {
                return null;
            }

            // Assumes the first table.train holds the summary, with the value in the second cell
            // of each row: row 1 "A to B", row 2 distance, row 3 travel time, rows 4 and 5 fares
            // in bold. A page without them is shown like a failed fetch.
            try {
                routeTable = document.select("table.train").get(0);
                sourceDest = routeTable.select("tr").get(1).select("td").get(1).text();
                // For example, "X to Y" gives source "X" and destination "Y". Text without " to "
                // yields a single element, so params[1] throws and the run is treated as failed.
                String[] params = sourceDest.split(" to ");
                source = params[0];
                destination = params[1];
                distance = routeTable.select("tr").get(2).select("td").get(1).text();
                travelTime = routeTable.select("tr").get(3).select("td").get(1).text();
                ticket = routeTable.select("tr").get(4).select("td").get(1).select("b").get(0).text();
                ticket1 = routeTable.select("tr").get(5).select("td").get(1).select("b").get(0).text();
            } catch (Exception e) {
                routeTable = null;
                return null;
            }
            ticket1="-";


            //<editor-fold desc="Available Trains">
            try {
                if (routeTable != null) {
                    // The second table.train lists one train per tr. If it is missing, get(1)
                    // throws into the catch below, and the summary is still shown with no trains.
                    routeTable = document.select("table.train").get(1);
                    for (Element row : routeTable.select("tr")) {
                        // i counts the cells within the row: 0 is the name, 1 the speed, 2 the
                        // cars, 3 the departure time and 4 the arrival time. Any later cells are
                        // ignored.
                        int i = 0;
                        HashMap<String, String> train = new HashMap<String, String>();
                        String arrivalTime = null, car = null;
                        for (Element col : row.select("td")) {
                            switch (i) {
                                case 0:
                                    String name = col.text();
                                    // Each non-ASCII character becomes two spaces, so the first
                                    // double space splits origin from terminus. For example, "A·B"
                                    // becomes "A  B", giving "A" and "B" after trimming. Two
                                    // spaces are appended, so a name with neither gives the whole
                                    // name as origin and an empty terminus.
                                    name = name.replaceAll("[^\\p{ASCII}]", "  ") + "  ";
                                    String startingFrom = name.substring(0, name.indexOf("  "));
                                    String endingAt = name.substring(name.indexOf("  ") + 1, name.length());
                                    train.put("train_starting_from", startingFrom.trim());
                                    train.put("train_ending_at", endingAt.trim());
                                    break;
                                case 1:
                                    train.put("train_speed", col.text().trim());
                                    break;
                                case 2:
                                    car = col.text();
                                    train.put("train_cars", car.trim());
                                    break;
                                case 3:
                                    train.put("train_source_time", col.text().trim());
                                    break;
                                case 4:
                                    arrivalTime = col.text();
                                    train.put("train_destination_time", arrivalTime.trim());
                                    break;
                                default:
                                    break;
                            }
                            i++;
                        }
                        // Rows without td cells (such as a header) leave car null, rows without
                        // an arrival cell leave arrivalTime null, and both are skipped. Trains
                        // whose arrival reads "No Halt" are dropped. Each kept row also gets the
                        // page's source and destination for the adapter.
                        if (car != null && arrivalTime != null && !arrivalTime.equals("No Halt")) {
                            train.put("from", source.trim());
                            train.put("to", destination.trim());
                            trains.add(train);
                        }
                    }
                }
            } catch (Exception e) {
                // An error part-way through the rows keeps the trains already added. routeTable is
                // still set, so onPostExecute shows the summary with a partial list.
                e.printStackTrace();
            }
            //</editor-fold>
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Non-null means the summary parsed, even when no train rows were kept.
                if (routeTable != null) {

                    ImageView noData = (ImageView) findViewById(R.id.no_trains_img);

                    //<editor-fold desc="Available Trains">
                    if (trains.size() <= 0) {
                        noData.setVisibility(View.VISIBLE);
                    }else {
                        noData.setVisibility(View.GONE);
                        // A fresh adapter over the same trains list is set after each load that
                        // found trains.
                        trainsList.setAdapter(new RouteAdapter(trains, MumbaiMetroRoute.this));
                    }
                    //</editor-fold>

                    sourceDestView.setText(sourceDest);
                    distanceView.setText(distance);
                    travelTimeView.setText(travelTime);
                    // A missing or empty first fare hides the whole ticket_ll row.
                    if (ticket == null || ticket.isEmpty() || ticket.equals("")) {
                        ((LinearLayout) findViewById(R.id.ticket_ll)).setVisibility(View.GONE);
                    } else {
                        ticketView.setText(ticket);
                        if (ticket1 == null || ticket1.isEmpty() || ticket1.equals("")) {

                        } else {
                            if (ticket1.equals("-")) {
                                if(getIntent().getStringExtra("class").equals("monorail")){
                                    ticket1TitleView.setText("Ticket (1st Class): ");
                                }else if(getIntent().getStringExtra("class").equals("metro")){
                                    ticket1TitleView.setText("Card Fare: ");
                                }else if(getIntent().getStringExtra("class").equals("thane")){
                                    ticket1TitleView.setText("Ticket (1st Class): ");
                                }else if(getIntent().getStringExtra("class").equals("harbour")){
                                    ticket1TitleView.setText("Ticket (1st Class): ");
                                }else if(getIntent().getStringExtra("class").equals("western")){
                                    ticket1TitleView.setText("Ticket (1st Class): ");
                                }else if(getIntent().getStringExtra("class").equals("central")){
                                    ticket1TitleView.setText("Ticket (1st Class): ");
                                }else{
                                    ticket1TitleView.setText("Ticket (1st Class): ");
                                }
                                ticket1View.setText(ticket1);
                            }
                        }
                        ((LinearLayout) findViewById(R.id.ticket1_ll)).setVisibility(View.GONE);
                    }
                    if (!ticket1.equals("-")) {

                    }
                } else {
                    // Placeholder text for a fetch that failed on every try or a page whose
                    // summary did not parse.
                    sourceDestView.setText("Data not available. Please try again later.");
                    distanceView.setText(" - ");
                    travelTimeView.setText(" - ");
                    ticketView.setText(" - ");
                    ticket1View.setText(" - ");
                }
            }
            catch (Exception e){
            }
            // Runs outside the try, so the progress dialog closes on every path, including an
            // exception during the view update.
            hideProgress();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // removeAll with the list itself as argument removes every element, so a repeated load
            // does not append to the old rows.
            trains.removeAll(trains);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the dialog stays up until hideProgress dismisses it.
            progressDialog.setCancelable(false);
            showProgress();
        }
    }

    public void hideProgress() {
        // Dismisses only when showing, so extra calls do nothing.
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void loadData() {
        if (isNetworkAvailable(this)) {
            // On API 11 and up the task runs on the shared thread pool instead of queuing behind
            // other AsyncTasks. The "" argument is ignored by doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new RouteLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } else {
                new RouteLoader().execute();
            }
        } else {
            // Offline: a dialog that cannot be cancelled. YES calls loadData again, which rechecks
            // the network and shows this dialog again if still offline. NO finishes the activity.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            dialogBuilder.setMessage("NO INTERNET CONNECTION")
                    .setCancelable(false)
                    .setPositiveButton("YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    loadData();


                                }
                            })
                    .setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();

                                }
                            });
            AlertDialog alert = dialogBuilder.create();
            alert.show();
        }

    }
    public void showProgress() {
        // Shows only if not already showing, so repeated calls do not stack dialogs.
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

}
