/*
 * Resolves the manifest's launcher intent and opens that activity. It then pumps the main looper
 * in real time until the splash queues its next activity. open turns any intent with an explicit
 * component into a fully set-up activity. start chains the two and reads each grid item's
 * thumbnail back as a resource entry name.
 */
package apps.fortuneappsdev.babynurseryrhymes1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import apps.fortuneappsdev.babynurseryrhymes1.model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches the app under Robolectric, doing the host's part, and prints the list screen. Run it
 * with mvn -q test -Dtest=StartApp; surefire leaves it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Starts the manifest's launcher activity and waits until it asks for the next screen. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Returns null if the manifest declares no launcher activity; open then throws a
		// NullPointerException on getComponent.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = open(intent);
		// The splash steps its progress on a real thread for about 8 s, then posts to the main looper.
		for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			// Idling runs whatever the worker thread posted to the main looper; sleeping alone
			// would leave those posts queued.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash;
	}

	public static Activity open(Intent intent) throws Exception {
		// The component class is loaded by name and must extend Activity, or asSubclass throws
		// ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate and resume and makes it
		// visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		// launch only peeked, so the splash's intent is still queued, and getNextStartedActivity
		// takes it off the queue here.
		Activity screen = open(shadowOf(launch()).getNextStartedActivity());
		GridView grid = screen.findViewById(R.id.gridview);
		System.out.println(screen.getClass().getSimpleName() + " lists " + grid.getCount() + " rhymes:");
		for (int i = 0; i < grid.getCount(); i++) {
			Model model = (Model) grid.getItemAtPosition(i);
			System.out.println(i + " " + screen.getResources().getResourceEntryName(model.getListimage()));
		}
	}
}
