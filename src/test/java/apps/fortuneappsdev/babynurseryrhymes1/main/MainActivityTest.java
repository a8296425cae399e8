/*
 * Checks that the rhyme grid holds one item per Contents thumbnail, in the same order, and that
 * tapping the last item starts MyRhymes with that position as its "rhymes" extra.
 */
package apps.fortuneappsdev.babynurseryrhymes1.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import apps.fortuneappsdev.babynurseryrhymes1.R;
import apps.fortuneappsdev.babynurseryrhymes1.model.Contents;
import apps.fortuneappsdev.babynurseryrhymes1.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listShowsEveryRhymeAndOpensTheTappedOne() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		GridView grid = activity.findViewById(R.id.gridview);
		Integer[] images = new Contents().rhymes_listimage;

		// 62 is the expected number of rhymes; the loop below only compares ids index by index, so
		// this assertion is what catches a changed list length.
		assertEquals(62, grid.getCount());
		for (int i = 0; i < images.length; i++) {
			assertEquals(images[i].intValue(), ((Model) grid.getItemAtPosition(i)).getListimage());
		}
		// A null view is enough because onItemClick reads only the position; 61 is the last index
		// of the 62 rhymes.
		grid.performItemClick(null, 61, 61);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyRhymes.class.getName(), started.getComponent().getClassName());
		assertEquals(61, started.getIntExtra("rhymes", -1));
	}
}
