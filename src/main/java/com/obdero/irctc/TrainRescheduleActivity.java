package com.obdero.irctc;

import org.json.JSONException;
import org.json.JSONObject;

/** Today's rescheduled trains, each with its new departure: the screen of cancelled trains on another path. */
public class TrainRescheduleActivity extends TrainCancelActivity {

	@Override
	String path() {
		return "rescheduledtrains";
	}

	@Override
	String kind() {
		return "Rescheduled";
	}

	@Override
	String detail(JSONObject train) throws JSONException {
		return "Leaves " + train.getString("station") + " at " + train.getString("newTime") + " instead of "
				+ train.getString("scheduledTime") + " (" + train.getString("delay") + " late)";
	}
}
