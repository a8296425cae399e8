/*
 * Feeds a menu ListView one freshly inflated row per label, pairing each label with the drawable
 * id at the same index of a parallel array.
 */
package apps.fortuneappsdev.babynurseryrhymes1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import apps.fortuneappsdev.babynurseryrhymes1.R;

/**
 * One row per entry of menuLabels, its icon imageId[i] beside its label menuLabels[i]. Rows are
 * always inflated from menu_list_row.
 */
public class Menu_ListAdapter extends ArrayAdapter<String> {

	/**
	 * Read by list position, so it must be at least as long as menuLabels, or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final Integer[] imageId;

	public Menu_ListAdapter(Context context, int resource, String[] menuLabels, Integer[] imageId) {
		super(context, resource, menuLabels);
		this.imageId = imageId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row; the resource id passed to the
		// constructor goes to ArrayAdapter, but this getView never uses it.
		View rowView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_row, parent, false);
		TextView txt_menu = rowView.findViewById(R.id.txt_menu);
		ImageView img_menu = rowView.findViewById(R.id.img_menu);
		txt_menu.setText(getItem(position));
		img_menu.setImageResource(imageId[position]);
		return rowView;
	}
}
