/*
 * Lists the crosswords available for the category and level passed in the launching intent, one
 * grid cell per file in the matching asset folder. Tapping a cell starts CrosswordActivity with
 * that crossword's asset path.
 */
package com.dalnelia.grecrossword;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class SubMenuActivity extends Activity {
		
	String crosswordType;
	String level;
	
	AdView mAdViewSubMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		crosswordType = intent.getStringExtra("crosswordType");
		level = intent.getStringExtra("level");
		
		// Building the layout in onResume rather than onCreate recreates the adapter on each
		// return to this screen, so solved icons read from preferences are refreshed.
		setContentView(R.layout.activity_sub_menu);
		
		try {
			fillSubMenuLayout();		
		} catch (IOException e) {
			// On a listing failure no adapter is set and the grid stays empty.
			e.printStackTrace();
		}
		
	}

	public void fillSubMenuLayout() throws IOException {
		//get crossword numbers count for category and level
		AssetManager am = getApplicationContext().getAssets();
		String location = "crossword/"+ crosswordType +"/"+level;
		String listOfCrossword[] = am.list(location);
		Integer numOfCrossword = listOfCrossword.length;

		GridView gridView = (GridView) findViewById(R.id.subMenuGrid);
		gridView.setAdapter(new SubMenuImageAdapter(getApplicationContext(), numOfCrossword, location));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String crosswordFile = "crossword/"+ crosswordType +"/"+level+"/"+position+".xml";
				Intent intent = new Intent(SubMenuActivity.this, CrosswordActivity.class);
				intent.putExtra("crosswordFile",crosswordFile);
				startActivity(intent);
			}
		});
	}
	
}
