package com.obdero.irctc;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Live status search: the train picker of TimeTable_Activity (same screen, same list of trains),
 * whose submit opens LiveStatusResult with the chosen "NAME - NUMBER" as extra "src".
 */
public class LiveStatus extends TimeTable_Activity {

	@Override
	public void submit(View view) {
		String train = trainNameInput.getText().toString().trim();
		if (trainNames.indexOf(train) == -1) {
			Toast.makeText(this, "Please select a train from the list", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, LiveStatusResult.class);
			intent.putExtra("src", train);
			startActivity(intent);
		}
	}
}
