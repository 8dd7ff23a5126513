/*
 * Supplies one grid cell per crossword, labelled by index and shown with a solved or unsolved
 * icon. Icons are decided once in the constructor from SharedPreferences, so a new adapter is
 * needed to reflect newly solved crosswords.
 */
package com.dalnelia.grecrossword;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

// Adapter for Sub menu Grid View item
public class SubMenuImageAdapter extends BaseAdapter {
	public Context context;
	public Integer[] crosswordImages;
	public final Integer numOfCrossword;
  
	public SubMenuImageAdapter(Context ctx, int num, String location) {
		this.context = ctx;
		numOfCrossword = num;

		crosswordImages = new Integer[num];

		for (int i = 0; i < numOfCrossword; i++) {
			// check shared preference for solved crossword
			String crosswordXMLPath = location + "/" + i + ".xml";
			String sharedPreferenceCrosswordFile = "com.dalnelia.crossword";
			// Get the stored preferences file
			SharedPreferences sharedPrefCrossword = ctx.getSharedPreferences(sharedPreferenceCrosswordFile, Context.MODE_PRIVATE);
			// Only the key's presence matters; its stored value is not read.
			if (sharedPrefCrossword.contains(crosswordXMLPath)) {
				crosswordImages[i] = R.drawable.cwIconSolved;
			} else {
				crosswordImages[i] = R.drawable.cwIcon;
			}
		}

	}

	public int getCount() {
		// Equals num, so a count of zero yields an empty grid.
		return crosswordImages.length;
	}

	public Object getItem(int pos) {
		return null;
	}

	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		View gridView = convertView;
		// inflate view of the grid item
		if (gridView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.submenu_layout, null);
		}

		TextView tv = (TextView) gridView.findViewById(R.id.mainMenuItemLabel);
		tv.setText("cw" + pos);

		ImageView iv = (ImageView) gridView.findViewById(R.id.mainMenuItemImage);
		iv.setImageResource(crosswordImages[pos]);
		return gridView;
	}
}
