/*
 * Builds the rhyme grid screen. On creation it wraps each thumbnail id from Contents in a Model,
 * hands the list to Rhymes_GridAdapter and listens for taps. A tap starts MyRhymes with the tapped
 * position under the "rhymes" extra, so grid order must match the other Contents arrays that are
 * indexed by rhyme.
 */
package apps.fortuneappsdev.babynurseryrhymes1.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import apps.fortuneappsdev.babynurseryrhymes1.R;
import apps.fortuneappsdev.babynurseryrhymes1.adapter.Rhymes_GridAdapter;
import apps.fortuneappsdev.babynurseryrhymes1.model.Contents;
import apps.fortuneappsdev.babynurseryrhymes1.model.Model;

import java.util.ArrayList;

public class MainActivity extends Activity implements OnItemClickListener {

	private GridView gridview;
	/**
	 * Filled once in onCreate; a re-created activity is a new instance with a fresh, empty list.
	 */
	private ArrayList<Model> list = new ArrayList<Model>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// One Model per thumbnail, in the order of Contents, so position i is rhyme i.
		for (Integer listimage : new Contents().rhymes_listimage) {
			list.add(new Model(listimage));
		}
		gridview = findViewById(R.id.gridview);
		gridview.setAdapter(new Rhymes_GridAdapter(this, list));
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(MainActivity.this, MyRhymes.class);
		// The grid position doubles as the rhyme index; MyRhymesTest opens MyRhymes with this same
		// int key.
		mIntent.putExtra("rhymes", position);
		startActivity(mIntent);
	}
}
