/*
 * Checks SplashScreen in two runs. In the first it runs to the end through StartApp.launch,
 * leaving MainActivity started, the splash finishing, the Variables flags set, full progress and
 * margins of a fifth of the screen width. In the second it is left at once; its background task is
 * captured and run by hand after destruction, to show that nothing opens and the task stops early.
 */
package apps.fortuneappsdev.babynurseryrhymes1.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import apps.fortuneappsdev.babynurseryrhymes1.R;
import apps.fortuneappsdev.babynurseryrhymes1.StartApp;
import apps.fortuneappsdev.babynurseryrhymes1.model.Variables;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void progressEndsInTheRhymeList() throws Exception {
		// Runs in real time, up to about 20 s, because the splash advances its progress on a real
		// thread.
		Activity splash = StartApp.launch();

		assertEquals(SplashScreen.class, splash.getClass());
		// launch only peeked, so the intent to MainActivity is still queued here.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(Variables.isSplash);
		assertFalse(Variables.isAdmob);
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.seek_loading)).getProgress());
		int width = splash.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) splash.findViewById(R.id.rl_seek).getLayoutParams();
		// The margins are whole-pixel fifths of the width, e.g. a 320 px wide screen gives 64.
		assertEquals(width / 5, margins.leftMargin);
		assertEquals(width / 5, margins.bottomMargin);
	}

	@Test
	public void leavingEarlyOpensNothing() {
		List<Runnable> tasks = new ArrayList<>();
		// Collects the AsyncTask's work instead of running it, so it can be run after the activity
		// is gone.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// Back is pressed before any of the background work has run.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();

		long start = System.nanoTime();
		// Runs the first captured task synchronously on the test thread; the list must hold at
		// least one task, or get(0) throws.
		tasks.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
		// Under 4 s, half of the roughly 8 s full run, showing the work stops once back was
		// pressed instead of stepping to the end.
		assertTrue(System.nanoTime() - start < 4_000_000_000L);
	}
}
