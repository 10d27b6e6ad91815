/*
 * Shows a full-screen list of the coach type names from a string array resource and hands the
 * tapped row's index to SeatMapImage, so the order of that array and the order SeatMapImage
 * expects have to stay the same.
 */
package com.obdero.irctc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

/**
 * Lists the coach types in SeatMapImage's order; a tap opens SeatMapImage with the list position as
 * the string extra "itempos".
 */
public class CoachLayoutActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coachlayout);
		// Both flag and mask are FLAG_FULLSCREEN, so the status bar is hidden and no other window
		// flag is touched.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.coach_types)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CoachLayoutActivity.this, SeatMapImage.class);
				// Sent as a string, not an int: the third row gives "2".
				intent.putExtra("itempos", String.valueOf(position));
				startActivity(intent);
			}
		});
	}
}
