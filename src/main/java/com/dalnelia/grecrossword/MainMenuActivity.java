/*
 * Shows the main menu: a level spinner and a list of crossword categories, plus a randomly chosen
 * AppFlood ad at startup. The spinner listener keeps the latest selection in level, and tapping a
 * category starts SubMenuActivity with that category and level as extras.
 */
package com.dalnelia.grecrossword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

public class MainMenuActivity extends Activity {

	Spinner levelSpinner;
	ListView listView;
	/**
	 * Empty until the spinner reports a selection; whatever value it holds is what a category tap
	 * forwards.
	 */
	String level = "";
	
	AppFloodRandomAd ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Initializes a random AppFlood ad
		ad = new AppFloodRandomAd(this);
		
		// The layout must be set before the findViewById calls below, or both lookups return null.
		setContentView(R.layout.activity_mainmenu);
		ad.displayAppFloodAd(this);
		
		levelSpinner = (Spinner) findViewById(R.id.levelSpinner);
		listView = (ListView) findViewById(R.id.mainMenuListView);
		
		createMainMenuView();
	}

	
	private void createMainMenuView() {
		//Listener for level spinner
		levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v,
					int position, long id) {
				// Stored rather than read at click time, so the list listener forwards whatever
				// level was chosen last.
				level = adapter.getItemAtPosition(position).toString();	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(getApplicationContext(), "no level selected ", Toast.LENGTH_LONG).show();
			}
		});
		
		//String array for main menu list view
		final String[] mainMenuList = {"WORD MEANING", "Synonyms", "Antonyms"};

		// The click listener indexes this same array by position, so the row shown and the
		// category forwarded match.
		listView.setAdapter(new MainMenuImageAdapter(this, mainMenuList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				String  crosswordType = mainMenuList[position];
				
				//Call the submenu activity
				Intent intent = new Intent(MainMenuActivity.this, SubMenuActivity.class);
				intent.putExtra("crosswordType", crosswordType);
				intent.putExtra("level", level);
				startActivity(intent);
			}
		});
	}
	
	
}
