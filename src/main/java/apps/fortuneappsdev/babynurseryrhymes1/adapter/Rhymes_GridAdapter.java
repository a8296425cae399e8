/*
 * Shows each Model as a bare ImageView in a grid, reusing the recycled view when one is offered
 * and setting its picture from the model's listimage drawable id.
 */
package apps.fortuneappsdev.babynurseryrhymes1.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import apps.fortuneappsdev.babynurseryrhymes1.model.Model;

import java.util.List;

public class Rhymes_GridAdapter extends ArrayAdapter<Model> {

	public Rhymes_GridAdapter(Context context, List<Model> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this getView never returns anything but an ImageView.
		ImageView img = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
		img.setImageResource(getItem(position).getListimage());
		return img;
	}
}
