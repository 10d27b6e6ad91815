package com.obdero.irctc;

import org.json.JSONException;
import org.json.JSONObject;

/** Today's diverted trains, each with its new route: the screen of cancelled trains on another path. */
public class TrainDivertedActivity extends TrainCancelActivity {

	@Override
	String path() {
		return "divertedtrains";
	}

	@Override
	String kind() {
		return "Diverted";
	}

	@Override
	String detail(JSONObject train) throws JSONException {
		return "New route: " + train.getString("newRoute");
	}
}
