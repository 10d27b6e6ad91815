/*
 * Fills the shared info text layout with one title and one string array joined by newlines;
 * RefundRuleActivity reuses the whole screen by overriding only the two resource getters.
 */
package com.obdero.irctc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

/**
 * Shows the catering charges, one line each, from string resources.
 */
public class MealChargeActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infotext);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title)).setText(titleRes());
		((TextView) findViewById(R.id.info_text)).setText(
				TextUtils.join("\n", getResources().getStringArray(linesRes())));
	}

	/** The title and the lines of text this screen shows. */
	int titleRes() {
		return R.string.meal_charges_title;
	}

	/**
	 * Overridden together with titleRes; an array of "a" and "b" shows as two lines, "a" then "b",
	 * with no trailing newline.
	 */
	int linesRes() {
		return R.array.meal_charges;
	}
}
