/*
 * Exercises the playback screen MyRhymes through Robolectric shadows. setUp clears the two static
 * toggles MyRhymes keeps and gives every sound the same length. It also records each newly created
 * MediaPlayer with its shadow, so tests check whichever player is current. Each test opens a rhyme
 * by index and drives the buttons by click. It moves the main looper's clock with idle, then reads
 * labels, the seek bar, icon resource ids and the player's state and data source. The menu tests
 * reach the dialog behind the apps button and inspect the intents its rows start.
 */
package apps.fortuneappsdev.babynurseryrhymes1.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.fortuneappsdev.babynurseryrhymes1.R;
import apps.fortuneappsdev.babynurseryrhymes1.model.Contents;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyRhymesTest {

	private final Contents contents = new Contents();
	private MediaPlayer media;
	private ShadowMediaPlayer player;
	private ActivityController<MyRhymes> controller;
	private MyRhymes activity;

	@Before
	public void setUp() {
		// Static fields outlive a single activity, so each test starts with both toggles off,
		// whatever an earlier test left.
		MyRhymes.pause_check = false;
		MyRhymes.repeat_check = false;
		// The host decodes no audio: every sound lasts 2:05, and the newest player is the one in use.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(125000, 0));
		// Every new player overwrites both fields, so after stop or next, media and player name
		// the fresh player; a test must keep its own reference to check the old one.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			media = mp;
			player = shadow;
		});
	}

	private void open(int rhyme) {
		// setup() runs onCreate through onResume, so the rhyme is already playing when open
		// returns.
		controller = Robolectric.buildActivity(MyRhymes.class, new Intent().putExtra("rhymes", rhyme)).setup();
		activity = controller.get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void idle(long millis) {
		// idleFor moves the looper clock forward and runs whatever falls due, including the
		// screen's progress updates and the shadow player's scheduled completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private SeekBar seekbar() {
		return activity.findViewById(R.id.songProgressBar);
	}

	private int icon(int id) {
		// Yields the drawable resource id the view's drawable was created from, so icons compare
		// directly with R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void assertPlays(int rhyme) {
		// The expected source is an android.resource URI built from the package name and the
		// rhyme's raw id; DataSource equality needs MyRhymes to have set exactly this URI.
		DataSource sound = DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + contents.rhymes_mp[rhyme]);
		assertEquals(sound, player.getDataSource());
		// STARTED, not merely PREPARED: the rhyme must actually be playing.
		assertEquals(State.STARTED, player.getState());
	}

	@Test
	public void opensTheRhymeWithItsPictureTimeAndBanner() {
		open(7);

		assertPlays(7);
		BitmapDrawable bg = (BitmapDrawable) activity.findViewById(R.id.background_img).getBackground();
		assertTrue(bg.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), contents.full_rhymes_image[7])));
		// The second comparison shows the match is specific to rhyme 7's picture, not true of any
		// two decoded images.
		assertFalse(bg.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), contents.full_rhymes_image[8])));
		assertEquals("02:05", text(R.id.songTotalDurationLabel));
		assertEquals(125000, seekbar().getMax());
		// After 3 s, progress need only exceed 2000 ms, which leaves room for an update tick that
		// has not yet run.
		idle(3000);
		int elapsed = seekbar().getProgress();
		assertTrue(elapsed > 2000);
		// Holds only while elapsed stays under 10000 ms; e.g. 3000 ms gives "00:03".
		assertEquals("00:0" + elapsed / 1000, text(R.id.songCurrentDurationLabel));
		// Only the type of the banner's first child is checked; nothing is ever loaded into it.
		assertTrue(((LinearLayout) activity.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void pauseStopAndRepeat() {
		open(0);
		// The first click pauses and shows the play icon; the second resumes playback and shows
		// the pause icon again.
		click(R.id.pause);
		assertEquals(State.PAUSED, player.getState());
		assertEquals(R.drawable.play, icon(R.id.pause));
		click(R.id.pause);
		assertPlays(0);
		assertEquals(R.drawable.pause, icon(R.id.pause));

		click(R.id.repeat);
		// Repeat is the MediaPlayer's own looping flag; the button shows refresh_focus while it is
		// on.
		assertTrue(media.isLooping());
		assertEquals(R.drawable.refresh_focus, icon(R.id.repeat));
		idle(2000);
		// Kept because stop replaces the player: the old one ends up released (END), and the new
		// one, caught by the create listener, is prepared but not started.
		ShadowMediaPlayer stopped = player;
		click(R.id.stop);
		assertEquals(State.END, stopped.getState());
		assertEquals(State.PREPARED, player.getState());
		// Looping carries over to the replacement player.
		assertTrue(media.isLooping());
		assertEquals("00:00", text(R.id.songCurrentDurationLabel));
		assertEquals(0, seekbar().getProgress());
		assertEquals(R.drawable.play, icon(R.id.pause));
		click(R.id.pause);
		assertPlays(0);

		click(R.id.repeat);
		assertFalse(media.isLooping());
		assertEquals(R.drawable.refresh, icon(R.id.repeat));
	}

	@Test
	public void onlyTheUsersDragSeeks() {
		open(0);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekbar()).getOnSeekBarChangeListener();
		// A change with fromUser false, like the screen's own progress updates, must not seek, so
		// the position stays under one second; the same value with fromUser true seeks to 60000
		// ms.
		listener.onProgressChanged(seekbar(), 60000, false);
		assertTrue(media.getCurrentPosition() < 1000);
		listener.onProgressChanged(seekbar(), 60000, true);
		// idle(0) runs work already due without moving the clock, letting the seek take effect.
		idle(0);
		assertEquals(60000, media.getCurrentPosition());
	}

	@Test
	public void completionWithoutRepeatStops() {
		open(0);
		// 126000 ms is one second past the 125000 ms length, so completion has fired.
		idle(126000);
		assertEquals(State.PLAYBACK_COMPLETED, player.getState());
		assertEquals(R.drawable.play, icon(R.id.pause));
		assertEquals("00:00", text(R.id.songCurrentDurationLabel));
		assertEquals(0, seekbar().getProgress());
		click(R.id.pause);
		assertPlays(0);
	}

	@Test
	public void prevAndNextWrapAround() {
		open(0);
		click(R.id.repeat);
		// Repeat was switched on first to show that prev turns it off. prev from rhyme 0 wraps to
		// 61, the last one, and next from 61 wraps back to 0.
		click(R.id.prev);
		assertPlays(61);
		assertFalse(media.isLooping());
		assertEquals(R.drawable.refresh, icon(R.id.repeat));
		// The background is compared by resource id here, not by bitmap as in the opening test.
		assertEquals(contents.full_rhymes_image[61], shadowOf(activity.findViewById(R.id.background_img).getBackground()).getCreatedFromResId());

		// Pausing before next shows that the new rhyme starts anyway and the button goes back to
		// the pause icon, while the paused player is released.
		click(R.id.pause);
		ShadowMediaPlayer paused = player;
		click(R.id.next);
		assertEquals(State.END, paused.getState());
		assertPlays(0);
		assertEquals(R.drawable.pause, icon(R.id.pause));
	}

	@Test
	public void leavingAndFocusLossPauseButDuckingDoesNot() {
		open(0);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		// The listener MyRhymes passed with its focus request.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		// A loss that allows ducking leaves playback running.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertPlays(0);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(State.PAUSED, player.getState());
		// Resumes, so the next focus loss has a playing player to pause; the click at the next
		// step does the same before onPause.
		click(R.id.pause);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(State.PAUSED, player.getState());
		click(R.id.pause);
		// onPause alone must pause playback and switch the button to the play icon.
		controller.pause();
		assertEquals(State.PAUSED, player.getState());
		assertEquals(R.drawable.play, icon(R.id.pause));

		// Destroyed without the back button, as on rotation: player, update loop and focus go.
		controller.stop().destroy();
		assertEquals(State.END, player.getState());
		// The listener abandoned on destroy is the one used in the focus request.
		assertEquals(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
		// Idling passes only if no update run is still queued to touch the released player.
		idle(1000);
	}

	@Test
	public void homeStopsAndReturns() {
		open(0);
		click(R.id.home);
		assertEquals(State.END, player.getState());
		assertTrue(activity.isFinishing());
		// The update loop is gone too: a run would read the released player and throw.
		idle(1000);
	}

	private ListView openMenu() {
		click(R.id.apps);
		// The list belongs to the newest dialog, so it is looked up in the dialog rather than the
		// activity.
		return ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
	}

	/** Lets the named web page, and nothing else, be opened once the test checks for handlers. */
	private void browserFor(String url) {
		// The package and class names are arbitrary; any entry that resolves the intent is enough.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		// Once checking is on, starting an intent that nothing resolves throws
		// ActivityNotFoundException instead of being recorded, which is what sends the rate and
		// more-apps rows to their web fallbacks.
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	private Intent startedBy(ListView menu, int row) {
		menu.performItemClick(null, row, row);
		// Null when the row started nothing, as when the mail chooser fails below.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuOpensWithFourRowsAndCloses() {
		open(0);
		ListView menu = openMenu();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		assertEquals(4, menu.getAdapter().getCount());
		TextView row = (TextView) menu.getAdapter().getView(3, null, menu).findViewById(R.id.txt_menu);
		assertEquals("More Apps", row.getText().toString());
		dialog.findViewById(R.id.img_cancel_popup).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareAndFeedbackUseChoosers() {
		open(0);
		ListView menu = openMenu();
		// Rows 0 and 2 start choosers; the intent actually shared or mailed is the chooser's
		// EXTRA_INTENT.
		Intent share = startedBy(menu, 0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		String body = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("Nursery Rhymes"));
		assertTrue(body.contains("details?id=apps.fortuneappsdev.babynurseryrhymes1"));

		Intent mail = startedBy(menu, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(activity.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Handler checking is on and nothing is registered for the chooser, so the start fails,
		// nothing is recorded and the send_mail_fail toast shows instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(null, startedBy(menu, 2));
		assertEquals(activity.getString(R.string.send_mail_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateAndMoreAppsFallBackToTheWeb() {
		open(0);
		ListView menu = openMenu();
		// Without handler checks every start succeeds, so rate opens the market details URI and
		// more apps a market search.
		assertEquals("market://details?id=apps.fortuneappsdev.babynurseryrhymes1", startedBy(menu, 1).getDataString());
		assertTrue(startedBy(menu, 3).getDataString().startsWith("market://search"));

		String page = "http://play.google.com/store/apps/details?id=apps.fortuneappsdev.babynurseryrhymes1";
		// With checks on, market URIs no longer resolve, so only the registered web page can
		// start; each row falls back to its exact URL.
		browserFor(page);
		assertEquals(page, startedBy(menu, 1).getDataString());
		String developer = "https://play.google.com/store/apps/developer?id=Sample Studio Team";
		browserFor(developer);
		assertEquals(developer, startedBy(menu, 3).getDataString());
	}
}
