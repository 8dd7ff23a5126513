/*
 * Renders each main menu label into a freshly inflated row, drawing labels from the array it was
 * constructed with.
 */
package com.dalnelia.grecrossword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// ArrayAdapter for Main Menu List item
public class MainMenuImageAdapter extends ArrayAdapter<String> {
	Context context;
	String menuList[];

	public MainMenuImageAdapter(Context ctx, String[] menuList) {
		super(ctx, R.layout.submenu_layout, menuList);

		this.context = ctx;
		this.menuList = menuList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row.
		View rowView = inflater.inflate(R.layout.submenu_layout, parent, false);

		TextView tv = (TextView) rowView.findViewById(R.id.mainMenuItemLabel);
		tv.setText(menuList[position]);

		return rowView;
	}

	@Override
	public int getCount() {
		// Count follows the array length, matching the positions getView indexes.
		return menuList.length;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; MainMenuActivity uses the position, not the id.
		return 0;
	}
}
