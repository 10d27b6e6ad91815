/*
 * Shows one of eight seat-map drawables full screen in a zoomable view, with zoom capped at 4x.
 * The choice comes from the "itempos" string extra, parsed as an integer: 0 through 6 each pick a
 * specific image, and any other number falls back to the last one.
 */
package com.obdero.irctc;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;

public class SeatMapImage extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZoomableImageView view=new ZoomableImageView(this);
		// parseInt throws NumberFormatException when the extra is absent (null) or not numeric, so
		// callers must send a numeric string under "itempos".
		int ic_pos=Integer.parseInt(getIntent().getStringExtra("itempos"));
		int img=R.drawable.a1_1;
		if(ic_pos==0){
			img=R.drawable.a1_1;
		}
		else if(ic_pos==1){
			img=R.drawable.a1_2;
		}
		else if(ic_pos==2){
			img=R.drawable.ac_2tier;
		}
		else if(ic_pos==3){
			img=R.drawable.a2_2;
		}
		else if(ic_pos==4){
			img=R.drawable.ac_3tier;
		}
		else if(ic_pos==5){
			img=R.drawable.sleeper;
		}
		else if(ic_pos==6){
			img=R.drawable.second_seating;
		}
		else{
			img=R.drawable.s2_jsht;
		}
		view.setImageResource(img);
		view.setMaxZoom(4f);
		setContentView(view);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

}
