/*
 * Shows the trains passing a station named by the "src" intent extra, using two alternative data
 * paths. onCreate starts a native ad load, then fetchStatus, which checks connectivity and runs
 * StationFetchTask to post a form to the URL stored under "link_station" and scrape the first
 * matching HTML table into trainRows, shown through StationStatusAdapter. If that request or
 * scrape fails, onPostExecute calls loadEnquiryPage instead: a WebView loads an enquiry page,
 * injects a script that queries the station's trains, and hands the JSON text to JsBridge.
 * JsBridge calls parseTrainData, which builds rows for LiveTrainAdapter on the UI thread, or shows
 * a retry dialog that restarts the whole sequence through fetchStatus.
 */
package com.obdero.irctc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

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
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StationStatusResult extends AppCompatActivity {

	/**
	 * Made visible in StationFetchTask.onPreExecute; hidden either in onPostExecute on success or
	 * in parseTrainData's UI runnable after the WebView path finishes.
	 */
	AVLoadingIndicatorView progressIndicator;
	TextView titleView;
	ListView listView;
	/**
	 * stationTitle is written on the background thread from the first table row and read in
	 * onPostExecute, which runs after doInBackground completes.
	 */
	String sourceStation,stationTitle;
	SharedPreferences prefs;
	/**
	 * Created once in onCreate; each StationFetchTask run appends its scraped rows to this same
	 * list.
	 */
	List<HashMap<String,String>> trainRows;
	/**
	 * Written by parseTrainData on the bridge thread just before it posts the runnable that reads
	 * it.
	 */
	boolean loadFailed = false;

	/**
	 * The media slot is chosen in order: video content uses the MediaView; otherwise the first
	 * image goes into the ImageView with the MediaView hidden; with no images the MediaView is
	 * used anyway. Optional assets that are null are hidden, and setNativeAd is called last so
	 * every asset view is already assigned and filled.
	 */
	private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

		VideoController vc = nativeAd.getVideoController();

		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});

		MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
		ImageView mainImageView = (ImageView)adView.findViewById(R.id.ad_image);

		if (vc.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			if (nativeAd.getImages().size() != 0) {
				adView.setImageView(mainImageView);
				mediaView.setVisibility(View.GONE);
				mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
			} else {
				adView.setMediaView(mediaView);
			}
		}

		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		// A missing icon uses GONE, collapsing its space, while missing price, store, rating and
		// advertiser use INVISIBLE so the rest of the layout keeps its position.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}
		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd);
	}


	/**
	 * Registered with the WebView under the name "Android", which is the name the injected script
	 * calls; the constructor argument is not stored.
	 */
	private class JsBridge{
		public  JsBridge(StationStatusResult activity){
			
		}
		
		/**
		 * Without this annotation the method is not callable from page JavaScript on current
		 * Android versions; calls arrive on a WebView background thread, not the UI thread.
		 */
		@JavascriptInterface
		public void parseHTML(String html, String response){
			System.out.println("DATA:--:::::: JS LOADED :::: response ::= "+html+", "+response);
			// The status argument ("ok" or "error") is only logged; an error body that is not JSON
			// with an "allTrains" array makes parseTrainData report failure.
			parseTrainData(html);
		}
	}
	

	
	/**
	 * Only the mobile and Wi-Fi networks are checked, so true means at least one of them reports
	 * connected; a null context or a missing ConnectivityManager gives false, as does any other
	 * network type.
	 */
	public static final boolean isNetworkAvailable(Context context) {
	    boolean retVal = false;
	    if (context != null) {
	        ConnectivityManager connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager != null) {
	            NetworkInfo mobileNwInfo = connectivityManager
	                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	            NetworkInfo wifiNwInfo = connectivityManager
	                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            boolean mobileNwConnected = mobileNwInfo != null && mobileNwInfo
	                    .isConnected();
	            boolean wifiNwConnected = wifiNwInfo != null && wifiNwInfo
	                    .isConnected();
	            retVal = wifiNwConnected || mobileNwConnected;
	        }
	    }
	    return retVal;
	}

	/**
	 * Asynchronous: the listener callbacks fire later. A loaded ad is inflated from the small ad
	 * layout, filled by populateAdView and replaces whatever is in the given container; the
	 * cv_native_ad card is shown on load and hidden on failure.
	 */
	public void loadNativeAd(final LinearLayout linearLayout) {
		AdLoader.Builder builder = new AdLoader.Builder(StationStatusResult.this, getString(R.string.admob_native));

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
				populateAdView(unifiedNativeAd, nativeAdView);
				// Clearing first means each successful load leaves exactly one ad view in the
				// container.
				linearLayout.removeAllViews();
				linearLayout.addView(nativeAdView);
			}

		});

		// Default video options are passed so the native ad request carries explicit
		// NativeAdOptions.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				CardView nativeAdCard = (CardView) findViewById(R.id.cv_native_ad);
				nativeAdCard.setVisibility(View.GONE);
				Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				CardView nativeAdCard = (CardView) findViewById(R.id.cv_native_ad);
				nativeAdCard.setVisibility(View.VISIBLE);
			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}
	/**
	 * Expects JSON text whose "allTrains" array holds objects with all seven string keys;
	 * getString throws on a missing key, so one bad entry fails the whole parse. For example, an
	 * array of 3 complete entries gives 3 rows, while null input or invalid JSON gives an empty
	 * list with loadFailed true.
	 */
	public void parseTrainData(String html){
		final List<HashMap<String,String>> trainList = new ArrayList<HashMap<String,String>>();
		boolean parseFailed = false;
		try{
			if ( html != null ) {
				JSONObject mainObject = new JSONObject(html);
				JSONArray arr = mainObject.getJSONArray("allTrains");
				for (int i=0;i<arr.length();i++){
					HashMap<String,String> map = new HashMap<String, String>();
					JSONObject obj = arr.getJSONObject(i);

					map.put("trainNo", obj.getString("trainNo"));
					map.put("trainName", obj.getString("trainName"));
					map.put("actArr", obj.getString("actArr"));
					map.put("delayArr", obj.getString("delayArr"));
					map.put("actDep", obj.getString("actDep"));
					map.put("delayDep", obj.getString("delayDep"));
					map.put("pfNo", obj.getString("pfNo"));

					
					trainList.add(map);
				}
				parseFailed = false;
			}else {
				parseFailed = true;
			}
		}catch (JSONException err){
			parseFailed = true;
		}
		// Copied into the field because the runnable below reads loadFailed, not the local flag.
		loadFailed = parseFailed;

		// parseTrainData is called from the JavaScript bridge thread, so all view changes are
		// posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				progressIndicator.setVisibility(View.GONE);
				System.out.println("DATA:--:::::: JS LOADED :::: flag_1 ::= "+loadFailed+":::: "+trainList.size());	
				
				if ( loadFailed ) {
					try{
					// Any exception from building or showing the dialog, such as showing it after
					// the activity has gone, is caught and ignored.
					new AlertDialog.Builder(StationStatusResult.this)
					.setTitle("Railway Times")
					.setMessage("server error.Please try again")
					.setIcon(R.drawable.ic_notify)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StationStatusResult.this.finish();
						}
					})
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry restarts from fetchStatus, so the form request is tried again
							// before any WebView fallback.
							fetchStatus();
						}
					})
					.create()
					.show();
					}catch ( Exception err ){
						
					}
				}else {
					
					listView = (ListView) findViewById(R.id.list);
					Log.e("STATUS","array"+String.valueOf(trainList.size()));
	
					// With no trains, the content is replaced by the live status layout and its
					// back, copy and share controls are wired to the text in tv_link; listView was
					// looked up before this swap, so the adapter below is set on that earlier
					// reference.
					if(trainList.size()==0)
					{
						setContentView(R.layout.activity_live_train_status);
						// A one-element array lets the anonymous listeners assign the text, since
						// captured locals must be effectively final.
						final String[] linkholder = new String[1];
						TextView copyLink = (TextView) findViewById(R.id.ll_copy);
						TextView shareLink = (TextView) findViewById(R.id.ll_share);
						final TextView tv_link = (TextView) findViewById(R.id.tv_link);
						ImageView imageBack = (ImageView) findViewById(R.id.textBack);
	
						imageBack.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
	
	
						copyLink.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								linkholder[0] = tv_link.getText().toString();
								// Uses the older text-only clipboard API, which copies tv_link's
								// current text as plain text.
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(linkholder[0]);
								Toast toast = Toast.makeText(StationStatusResult.this, "Text Copied successful", Toast.LENGTH_SHORT);
								toast.show();
							}
						});
	
						shareLink.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								linkholder[0] = tv_link.getText().toString();
	
								Intent sharingIntent = new Intent(Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								String shareBody = linkholder[0];
								sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
								startActivity(Intent.createChooser(sharingIntent, "Share using"));
	
							}
						});
	
	
					}
					// LiveTrainAdapter reads the JSON key names (trainNo, actArr, pfNo and so on),
					// unlike StationStatusAdapter.
					BaseAdapter adapter = new LiveTrainAdapter(StationStatusResult.this,trainList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
				}
			}
		});
		
	}
	
	/**
	 * Both back controls call this, so any change here affects the header button and the live
	 * status layout's back icon as well.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	
	/**
	 * The order matters: the content view must be set before the ad container, back button and
	 * other views are looked up, and trainRows and prefs must exist before fetchStatus starts the
	 * background task. The catch only covers exceptions thrown synchronously here; failures inside
	 * the task surface through hasError instead.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		// setStatusBarColor needs API 21, and it only takes effect with translucent status cleared
		// and system bar background drawing enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this , R.color.primary_dark));
		}

		progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progressBar1);
		titleView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.list);
		
		try{
			sourceStation = getIntent().getStringExtra("src");
			System.out.println("src_name::: "+sourceStation);
		
			// Holds "link_station", the form URL that StationFetchTask posts to.
			prefs = getSharedPreferences("com.obdero.irctc", MODE_PRIVATE);		
	
			trainRows = new ArrayList<HashMap<String,String>>();
			fetchStatus();	
		}catch ( Exception err ){
			Toast.makeText(StationStatusResult.this,"please selelct station from list",Toast.LENGTH_LONG).show();
		}
		
		
	}

	/**
	 * Fallback path used when the form scrape fails. The JavaScript interface is registered before
	 * loadUrl because it becomes visible to page scripts only from the next page load.
	 */
	@SuppressLint("JavascriptInterface")
	public void loadEnquiryPage(){
		String URL_LINK = "https://enquiry.indianrail.gov.in/ntes/index.html";
		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try{
					// The station code is the trimmed text after the last "-" in sourceStation,
					// URL-encoded; "Central - XYZ" gives "XYZ". With no "-", lastIndexOf returns
					// -1, so the start index is 0 and the whole string is used.
					String stationCode = URLEncoder.encode(sourceStation.substring(sourceStation.lastIndexOf("-")+1, sourceStation.length()).trim(), "UTF-8");

					// Queries the station's trains from the loaded page and hands the result to the JS bridge
					String jsUrl = String.format("javascript:setTimeout(function(){$.ajax({\n url: \"NTES?action=getTrainsViaStn&viaStn=%s&toStn=null&withinHrs=2&trainType=ALL\",\n async: true,\n success: function(response){\n Android.parseHTML(JSON.stringify(eval(response)), \"ok\");\n },\n error: function(xhr, status){\n Android.parseHTML(xhr.responseText,\"error\");\n }\n });}, 5000)",stationCode);
					// The script waits 5000 ms after page load, then calls $.ajax with a relative
					// URL resolved against the loaded page, so it depends on the page providing
					// jQuery; evaluateJavascript exists from API 19, and older versions run the
					// same code through a javascript: URL. Each onPageFinished call injects the
					// script again.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
						view.evaluateJavascript(jsUrl, new ValueCallback<String>() {
							
							@Override
							public void onReceiveValue(String value) {
								
							}
						});
					}else {
						view.loadUrl(jsUrl);
					}
					System.out.println("JS LOADED :::: SUCCESS = "+jsUrl);
					
				}catch ( Exception err  ){
					System.out.println("JS LOADED :: ERROR CATCH :: "+err.getMessage());
				}
			}
			
			// Returning false keeps every navigation inside this WebView instead of handing it to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				return false;
			}
		});
		webView.setInitialScale(200);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// JavaScript is required for the injected query, and DOM storage for the page's own
		// scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JsBridge(StationStatusResult.this), "Android");
		webView.loadUrl(URL_LINK);
	}
	
	/**
	 * A new StationFetchTask is created for each call because an AsyncTask instance can run only
	 * once. When offline, a non-cancelable dialog offers "Yes", which calls fetchStatus again and
	 * reshows the dialog if still offline, or "No", which finishes the activity.
	 */
	@SuppressLint("NewApi")
	public void fetchStatus(){
		if ( isNetworkAvailable(StationStatusResult.this) ){
					new StationFetchTask().execute();
		}	else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Unable to reach network\n\nplease connect your device to internet?")
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							fetchStatus();
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							finish();
						}
					});
			final AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * doInBackground does the network request and parsing off the UI thread and records the
	 * outcome in hasError, stationTitle and trainRows; onPostExecute then runs on the UI thread
	 * and either shows the rows or switches to the WebView path.
	 */
	public class StationFetchTask extends AsyncTask<String,Integer,String>{
		boolean hasError;
		String linkStation = "";
		
		public StationFetchTask(){
			hasError = false;
		}
		
		@Override
		public String doInBackground(String... arg0) {
			try{
				// An empty string is the default when no URL was stored; any resulting request
				// failure ends in hasError.
				linkStation = prefs.getString("link_station", "").trim();
				String url = linkStation;
				System.out.println("DATA:--:::::: url::::::::::::::::::::::::::: "+url+" // "+sourceStation.trim());
				HashMap<String,String> requestMap = new HashMap<String, String>();
				// Only the source station is filled in; nHr is sent as "4".
				requestMap.put("jFromStationInput", sourceStation.trim());
				requestMap.put("jStation", "");
				requestMap.put("jStnName", "");
				requestMap.put("jToStationInput", "");
				requestMap.put("nHr", "4");
				String page = HttpRequests.postForm(StationStatusResult.this, url, requestMap);
				
				if ( page != null ){
					try{
						Document doc = Jsoup.parse(page);
						System.out.println("DATA:--:::::: doc::::::::::::::::::::::::::: "+doc.toString());
						
						// Takes the first table with all three classes; when none exists, get(0)
						// throws and the inner catch sets hasError.
						Element element = doc.select("table.table-bordered.table-condensed.table-striped").get(0);
						Iterator<Element> children = element.select("tr").iterator();
						// Row 0 supplies the title text, rows 1 and 2 are skipped, and every row
						// from index 3 on becomes one train entry.
						int row_idx = 0;
						
						while( children.hasNext() ){
							Element child = children.next();
							Iterator<Element> fields = child.select("td").iterator();
							if (row_idx == 0 ){
								stationTitle = child.text();
								System.out.println("DATA:--:::::: title::::::::::::::::::::::::::: "+stationTitle);
							}else if (row_idx == 1 || row_idx == 2){
								//	Not in Use skip this record
							}else {
								HashMap<String,String> map = new HashMap<>();
								int col_idx = 0;
								String trainNumber = "",scheduledTime="",delay="",estimatedTime="",platformNo="";
								// Cell 0 must contain at least two links, train number then name,
								// joined by a space; fewer links make next() throw and fail the
								// whole parse. Cells beyond index 4 are ignored.
								while( fields.hasNext() ){
									Element field = fields.next();
									switch (col_idx) {
									case 0:
										//	Train Number and Name
										Iterator<Element> links = field.select("a").iterator();
										String trainNo = links.next().text();
										String trainName = links.next().text();
										trainNumber = trainNo+" "+trainName;
										break;
									case 1:
										scheduledTime = field.text();
										break;
									case 2:
										estimatedTime = field.text();
										break;
									case 3:
										delay = field.text();
										break;
									case 4:
										platformNo = field.text();
										break;

									default:
										break;
									}
									col_idx += 1;
								}

								System.out.println("DATA:--:::::: title:: "+stationTitle);
								System.out.println("DATA:--:::::: trainNumber:: "+trainNumber);
								System.out.println("DATA:--:::::: scheduledTime:: "+scheduledTime.replace(" ", " - "));
								System.out.println("DATA:--:::::: delay:: "+delay.replace(" ", " - "));
								System.out.println("DATA:--:::::: estimatedTime:: "+estimatedTime.replace(" ", " - "));
								System.out.println("DATA:--:::::: platformNo:: "+platformNo);
								// An empty platform cell is shown as "NA".
								if ( platformNo.isEmpty() )
									platformNo="NA";
								
								map.put("trainNumber", trainNumber);
								// Spaces become " - " so the adapter can split on "-": "10:15
								// 10:20" becomes "10:15 - 10:20", giving arrival "10:15" and
								// departure "10:20".
								map.put("scheduledTime", scheduledTime.replace(" ", " - "));
								map.put("delay", delay.replace(" ", " - "));
								map.put("estimatedTime", estimatedTime.replace(" ", " - "));
								map.put("platformNo", platformNo);
								
								trainRows.add(map);
							}
							row_idx += 1;
						}
						
						hasError = false;
					}catch (Exception err){
						hasError = true;
						System.out.println("DATA:--:::::: catch::::::::::::::::::::::::::: "+err.toString());
					}
				}else{
					hasError = true;
				}
			}catch ( Exception err ){
				hasError = true;
			}
			// The result value is unused; onPostExecute reads the task's fields instead.
			return null;
		}
		
		@Override
		public void onPostExecute(String result) {
			try{
				// On the fallback path the progress indicator stays visible until parseTrainData's
				// runnable hides it.
				if (hasError){
					//	populating station data from webview if http response parsing failed
					loadEnquiryPage();
					return;
				}
				progressIndicator.setVisibility(View.GONE);

				titleView.setText(stationTitle);
				Log.e("STATUS","rowdat"+String.valueOf(trainRows.size()));
				BaseAdapter adapter = new StationStatusAdapter(StationStatusResult.this,trainRows);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}catch ( Exception err  ){}
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressIndicator.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Renders the scraped rows; each time value is split on "-" into an arrival part and an
	 * optional departure part, with an empty string when there is no second part. getItem returns
	 * the position rather than the row map.
	 */
	public class StationStatusAdapter extends BaseAdapter{
		LayoutInflater inflater;
		List<HashMap<String,String>> rows;
		
		public StationStatusAdapter(Context context, List<HashMap<String, String>> trainRows) {
			try{
				this.rows = trainRows;
				this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			}catch (Exception err ){
				err.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View child, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in; a recycled view is
			// refilled with this position's values.
			if ( child == null ){
				try{
					child = inflater.inflate(R.layout.stationstatus_row, null);
				}catch ( Exception err ){
					System.out.println(pos+":: vbsivsivsjvf::: "+err.getMessage());
				}
			}
			TextView tv = (TextView) child.findViewById(R.id.trainNumber);
			TextView delayArrivalView = (TextView) child.findViewById(R.id.delay_arrival);
			TextView delayDepView = (TextView) child.findViewById(R.id.delay_dep);
			TextView estimatedArrivalView = (TextView) child.findViewById(R.id.estimated_arrival);
			TextView estimatedDepView = (TextView) child.findViewById(R.id.estimated_dep);
			TextView platformNo = (TextView) child.findViewById(R.id.platformNo);


			String delayTimes = rows.get(pos).get("delay");
			String estimatedTimes = rows.get(pos).get("estimatedTime");
			String scheduledTimes = rows.get(pos).get("scheduledTime");

			// For "10:15 - 10:20", split gives ["10:15 ", " 10:20"], trimmed to "10:15" and
			// "10:20"; a value without "-" gives one part and an empty departure.
			String[] schedule = scheduledTimes.split("-");
			String[] delay = delayTimes.split("-");
			String[] estimated = estimatedTimes.split("-");

			String schedArrival = schedule[0].trim();
			String schedDep = schedule.length > 1 ? schedule[1].trim() : "";
			String delayArrival = delay[0].trim();
			String delayDep = delay.length > 1 ? delay[1].trim() : "";
			String estimatedArrival = estimated[0].trim();
			String estimatedDep = estimated.length > 1 ? estimated[1].trim() : "";


			tv.setText(rows.get(pos).get("trainNumber"));
			estimatedArrivalView.setText(estimatedArrival);
			estimatedDepView.setText(estimatedDep);
			delayArrivalView.setText(delayArrival);
			delayDepView.setText(delayDep);
			platformNo.setText(rows.get(pos).get("platformNo"));

			return child;
		}
	}

	/**
	 * Renders rows from parseTrainData using the same row layout as StationStatusAdapter, but
	 * reads actual times and delays directly by key instead of splitting combined strings.
	 */
	public class LiveTrainAdapter extends BaseAdapter{
		LayoutInflater inflater;
		List<HashMap<String,String>> rows;
		Context context;
		public LiveTrainAdapter(Context context, List<HashMap<String,String>> trainRows) {
			try{
				this.rows = trainRows;
				this.context = context;
				this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				SharedPreferences prefs = context.getSharedPreferences("com.indian.railways.pnr", Context.MODE_PRIVATE);

			}catch (Exception err ){
				err.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View child, ViewGroup parent) {
			if ( child == null ){
				try{
					child = inflater.inflate(R.layout.stationstatus_row, null);
				}catch ( Exception err ){
					System.out.println(pos+":: vbsivsivsjvf::: "+err.getMessage());
				}
			}
			TextView tv = (TextView) child.findViewById(R.id.trainNumber);
			TextView delayArrView = (TextView) child.findViewById(R.id.delay_arrival);
			TextView delayDepView = (TextView) child.findViewById(R.id.delay_dep);
			TextView estimatedArr = (TextView) child.findViewById(R.id.estimated_arrival);
			TextView estimatedDep = (TextView) child.findViewById(R.id.estimated_dep);
			TextView platformNo = (TextView) child.findViewById(R.id.platformNo);



			String delayArr = rows.get(pos).get("delayArr");
			String delayDep = rows.get(pos).get("delayDep");
			String estiArr = rows.get(pos).get("actArr");
			String estidep = rows.get(pos).get("actDep");

			// Matching is case-insensitive: "RIGHT TIME" delays show as "00:00", a "SOURCE"
			// arrival as "SRC", and a "DESTINATION" departure as "DST".
			delayArr =  delayArr.equalsIgnoreCase("RIGHT TIME") ? "00:00" : delayArr;
			delayDep =  delayDep.equalsIgnoreCase("RIGHT TIME") ? "00:00" : delayDep;
			estiArr =  estiArr.equalsIgnoreCase("SOURCE") ? "SRC" : estiArr;
			estidep =  estidep.equalsIgnoreCase("DESTINATION") ? "DST" : estidep;


			// The label is the number and name joined by ": ", for example "12345: Name".
			tv.setText(rows.get(pos).get("trainNo")+": "+ rows.get(pos).get("trainName"));
			delayArrView.setText(delayArr);
			delayDepView.setText(delayDep);
			estimatedArr.setText(estiArr);
			estimatedDep.setText(estidep);
			platformNo.setText(rows.get(pos).get("pfNo"));

			return child;
		}
	}
}
