/*
 * Plays one nursery rhyme at a time as a full-screen picture with its audio track, starting at the
 * index passed in the launching intent's "rhymes" int extra. The pictures and sounds come from two
 * arrays in Contents that share one index, currentIndex, and previous and next wrap around at
 * either end. Each track change replaces the single MediaPlayer field, and the updateSongTime
 * runnable reads that player every 100 ms to move the seek bar and elapsed-time label. The static
 * pause and repeat flags are shared by the click handler, the completion listener, onPause and the
 * audio-focus listener, which keep them in step with the play and repeat icons. A round menu
 * dialog launches share, rate, feedback and more-apps intents, and a banner ad fills the footer.
 */
package apps.fortuneappsdev.babynurseryrhymes1.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.babynurseryrhymes1.R;
import apps.fortuneappsdev.babynurseryrhymes1.adapter.Menu_ListAdapter;
import apps.fortuneappsdev.babynurseryrhymes1.model.Contents;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnItemClickListener so the menu dialog's list can route taps to onItemClick.
 */
public class MyRhymes extends Activity implements OnItemClickListener {

	private MediaPlayer mp;
	private AudioManager audioManager = null;
	private Handler myHandler = new Handler();
	private OnAudioFocus onAudioFocus;

	/**
	 * Playback position and track length in milliseconds, held as doubles and cast to int for the
	 * seek bar and to long for the time labels.
	 */
	private double startTime = 0;
	private double finalTime = 0;

	private TextView startTimetext, endTimetext;
	private SeekBar seekbar;
	private ImageView prev, pause, nxt, repeat, stop, app, home;

	private LinearLayout footer;
	private AdView adView;

	int img_no;
	private ImageView bg_layout;
	private BitmapDrawable bg;
	private byte[] data;

	/**
	 * myrhymes holds picture resource ids and mp_rhy holds audio ids for the same rhymes;
	 * rhymeCount comes from myrhymes, so mp_rhy needs at least as many entries.
	 */
	int[] myrhymes;
	int[] mp_rhy;
	private Contents mCon;

	int currentIndex;
	int rhymeCount;

	private Typeface tf;

	private String share = "Share";
	private String rate = "Rate Us";
	private String feedback = "Feedback";
	private String moreapps = "More Apps";

	private String[] menuLabels = { share, rate, feedback,
			moreapps };
	/**
	 * Icons line up with menuLabels by position; both arrays go to Menu_ListAdapter together.
	 */
	private Integer[] imageId = { R.drawable.menu_share,
			R.drawable.menu_rate, R.drawable.menu_feedback,
			R.drawable.menu_more_apps };

	private ListView menu_listview;
	private Typeface menu_tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The font must load before initialize, which applies it to the time labels.
		tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));
		initialize();
		// The footer is looked up here, and showAdmobAdvertisement needs it, so that call has to
		// come after this line.
		footer = findViewById(R.id.banner);
		showAdmobAdvertisement();
	}

	private void showAdmobAdvertisement() {
		// Create a banner AdView, put it in the footer and load a request.
		Log.i("Admob", "Admob");
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobBannerID));
		footer.removeAllViews();
		footer.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	private void initialize() {

		mCon = new Contents();

		myrhymes = mCon.full_rhymes_image;
		mp_rhy  = mCon.rhymes_mp;

		// The player is replaced before first use: stopPlaying below releases it and
		// MediaPlayer.create makes a prepared one.
		mp = new MediaPlayer();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		onAudioFocus = new OnAudioFocus(MyRhymes.this);
		// Focus is requested once per activity and given up in onDestroy with the same listener.
		audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

		startTimetext = findViewById(R.id.songCurrentDurationLabel);
		endTimetext = findViewById(R.id.songTotalDurationLabel);
		seekbar = findViewById(R.id.songProgressBar);
		bg_layout = findViewById(R.id.background_img);
		seekbar.setClickable(true);

		prev = findViewById(R.id.prev);
		nxt = findViewById(R.id.next);
		pause = findViewById(R.id.pause);
		repeat = findViewById(R.id.repeat);
		stop = findViewById(R.id.stop);
		app= findViewById(R.id.apps);
		home=findViewById(R.id.home);

		startTimetext.setTypeface(tf, Typeface.NORMAL);
		endTimetext.setTypeface(tf, Typeface.NORMAL);

		// Needs extras on the intent; the "rhymes" value must be a valid index into both arrays.
		img_no = getIntent().getExtras().getInt("rhymes");

		rhymeCount = myrhymes.length;
		currentIndex=img_no;

		setBackground(img_no);

		stopPlaying();
		// The flags are static, so values left by an earlier instance are cleared before the first
		// track starts.
		pause_check = false;
		repeat_check = false;
		// MediaPlayer.create returns an already prepared player, so start can follow at once;
		// startmp must come after, because it reads the duration and adds the completion listener.
		mp = MediaPlayer.create(this, mp_rhy[img_no]);
		mp.start();
		startmp();

		home.setOnClickListener(onClickListener);
		app.setOnClickListener(onClickListener);
		prev.setOnClickListener(onClickListener);
		pause.setOnClickListener(onClickListener);
		nxt.setOnClickListener(onClickListener);
		repeat.setOnClickListener(onClickListener);
		stop.setOnClickListener(onClickListener);

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// updateSongTime also calls setProgress, but those calls report fromUser false, so
				// only a user's drag seeks the player.
				if (fromUser) {
					mp.seekTo(progress);
					seekbar.setProgress(progress);
				}
			}
		});

	}

	Bitmap bitmap = null;

	/**
	 * Decodes the picture at myrhymes[id] into the bitmap field and shows it as the background; a
	 * failure to close the stream is ignored.
	 */
	public void loadBackground(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream stream = getResources().openRawResource(myrhymes[id]);
		bitmap = BitmapFactory.decodeStream(stream);
		try {
			stream.close();
		} catch (IOException e) {
		}
		bg = new BitmapDrawable(bitmap);
		bg_layout.setBackgroundDrawable(bg);

	}

	/**
	 * Clears the view's background before recycling, so the view no longer holds the bitmap; the
	 * recycle only runs while bg is set, and bg is nulled so a repeat call skips it.
	 */
	public void unloadBackground() {
		if (bg_layout != null) {
			bg_layout.setBackgroundDrawable(null);
		}
		if (bg != null) {
			bitmap.recycle();
		}
		bg = null;

	}

	/**
	 * Unloading first frees the previous bitmap before the next one is decoded.
	 */
	public void setBackground(int sourceid) {
		unloadBackground();
		loadBackground(sourceid);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == home) {
				onBackPressed();
			}
			if(v==app){
				moreOption();
			}

			if (v == prev) {
				// With rhymeCount 5, index 0 becomes 5 and is then decremented to 4, the last
				// rhyme; index 3 becomes 2.
				if(currentIndex>=0){
					// wrap around to the last rhyme
					if(currentIndex==0){
						currentIndex=rhymeCount;
					}
					currentIndex--;
				// A new track starts unpaused and not looping, so both flags and their icons are
				// reset to match.
				pause_check=false;
				repeat_check=false;
				repeat.setImageResource(R.drawable.refresh);
				pause.setImageResource(R.drawable.pause);
				// The old player is released before the new one is created for the new index.
				stopPlaying();
				mp = MediaPlayer.create(MyRhymes.this, mp_rhy[currentIndex]);
				mp.start();
				startmp();
				System.gc();
				Runtime.getRuntime().gc();
				// The new picture is set by resource id, not through loadBackground, so bg stays
				// null after this unload.
				unloadBackground();
				bg_layout.setBackgroundResource(myrhymes[currentIndex]);
				}
			}

			if (v == nxt) {
				// With rhymeCount 5, index 4 becomes 5 and wraps to 0.
				if(currentIndex<rhymeCount){
				currentIndex++;
				// wrap around to the first rhyme
				if(currentIndex==rhymeCount){
					currentIndex=0;
				}
				pause_check=false;
				repeat_check=false;
				repeat.setImageResource(R.drawable.refresh);
				pause.setImageResource(R.drawable.pause);
				stopPlaying();
				mp = MediaPlayer.create(MyRhymes.this, mp_rhy[currentIndex]);
				mp.start();
				startmp();
				System.gc();
				Runtime.getRuntime().gc();
				unloadBackground();
				bg_layout.setBackgroundResource(myrhymes[currentIndex]);
				}
			}
			if (v == pause) {
				// Resuming calls startmp again, which refreshes the labels and posts
				// updateSongTime and the completion listener once more.
				if (!pause_check) {
					mp.pause();
					pause.setImageResource(R.drawable.play);
					pause_check = true;
				} else {
					mp.start();
					startmp();
					pause.setImageResource(R.drawable.pause);
					pause_check = false;
				}
			}
			if (v == repeat) {
				if (!repeat_check) {
					mp.setLooping(true);
					repeat.setImageResource(R.drawable.refresh_focus);
					repeat_check = true;
				} else {
					mp.setLooping(false);
					repeat.setImageResource(R.drawable.refresh);
					repeat_check = false;
				}
			}
			// After stop the player cannot simply restart, so it is released and a freshly
			// prepared one is made at position 0; the pause flag is set so the next pause tap
			// starts it.
			if (v == stop) {
				mp.stop();
				pause.setImageResource(R.drawable.play);
				pause_check = true;
				startTime = 0;
				seekbar.setProgress((int) startTime);
				startTimetext.setText("00:00");
				myHandler.removeCallbacks(updateSongTime);
				mp.release();
				mp = MediaPlayer.create(MyRhymes.this, mp_rhy[currentIndex]);
				// The new player does not loop, so an active repeat is applied to it again.
				if (repeat_check) {
					mp.setLooping(true);
					repeat.setImageResource(R.drawable.refresh_focus);
				}
			}
		}
	};

	/**
	 * Formats the position as mm:ss; for 75300 ms, minutes is 1 and seconds is 75 - 60 = 15,
	 * giving "01:15". It reposts itself every 100 ms until its callbacks are removed.
	 */
	private Runnable updateSongTime = new Runnable() {
		public void run() {
			startTime = mp.getCurrentPosition();
			startTimetext.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) startTime),
			TimeUnit.MILLISECONDS.toSeconds((long) startTime)
			- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));
			seekbar.setProgress((int) startTime);
			myHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Resets only a playing player, always releases, then nulls the field so the null checks
	 * elsewhere see that no player exists.
	 */
	private void stopPlaying() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.reset();
			}
			mp.release();
			mp = null;
		}
	}

	/**
	 * Needs a non-null prepared player in mp; sets the seek bar range to the track length so
	 * progress and position are both in milliseconds.
	 */
	protected void startmp() {
		finalTime = mp.getDuration();
		startTime = mp.getCurrentPosition();
		seekbar.setMax((int) finalTime);
		endTimetext.setText(String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
				TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes((long) finalTime))));
		startTimetext.setText(String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes((long) startTime),
				TimeUnit.MILLISECONDS.toSeconds((long) startTime)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes((long) startTime))));
		seekbar.setProgress((int) startTime);
		myHandler.postDelayed(updateSongTime, 0);
		// With repeat on, the player loops, so only the non-repeat case resets the controls;
		// pause_check true lets the next pause tap restart playback.
		mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if(!repeat_check){
					pause.setImageResource(R.drawable.play);
					pause_check=true;
					myHandler.removeCallbacks(updateSongTime);
					seekbar.setProgress(0);
					startTimetext.setText("00:00");
					
				}
			}
		});
	}


	/**
	 * Static, so they are shared by every instance of this activity and keep their values after it
	 * closes.
	 */
	static boolean pause_check = false;
	static boolean repeat_check = false;

	/**
	 * Builds a new dialog on each call; a tap outside does not close it, only the cancel image
	 * does.
	 */
	private void moreOption(){

		menu_tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.menu_font));
		final Dialog d = new Dialog(MyRhymes.this,android.R.style.Theme_Translucent_NoTitleBar);
		d.setCanceledOnTouchOutside(false);

		d.setContentView(R.layout.menu_round);
		TextView txt_menu_header = d.findViewById(R.id.txt_menu_header);
		txt_menu_header.setTypeface(menu_tf);

		menu_listview = d.findViewById(R.id.menu_listview);
		menu_listview.setSelector(getResources().getDrawable(R.drawable.list_round));
		menu_listview.setOnItemClickListener(this);

		ImageView img_cancel_popup = d.findViewById(R.id.img_cancel_popup);
		img_cancel_popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();

			}
		});
		adapter();
		d.show();

	}
	/**
	 * Binds the labels and icons to the dialog's list and sets this activity as the item listener.
	 */
	private void adapter(){
		Menu_ListAdapter adapter = new Menu_ListAdapter(getApplicationContext(), R.layout.menu_round, menuLabels, imageId);
		menu_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		menu_listview.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
			Log.i("Admob", "Resumed");
		}
	}

	/**
	 * Pausing here also sets pause_check and the play icon, so returning to the screen leaves the
	 * track paused until the user taps play.
	 */
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
			Log.i("Admob", "Paused");
		}
		super.onPause();
		if ((mp != null) && mp.isPlaying()) {
			mp.pause();
			pause.setImageResource(R.drawable.play);
			pause_check = true;
		}
	}

	/**
	 * The runnable is removed before the player is released, since it reads mp on each run and mp
	 * becomes null.
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
			Log.i("Admob", "Destroyed");
		}
		myHandler.removeCallbacks(updateSongTime);
		stopPlaying();
		audioManager.abandonAudioFocus(onAudioFocus);
		super.onDestroy();
	}

	/**
	 * Stops updates and playback before the activity is left.
	 */
	@Override
	public void onBackPressed() {
		myHandler.removeCallbacks(updateSongTime);
		stopPlaying();
		System.gc();
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reference comparison works because menuLabels holds the same String objects as share,
		// rate, feedback and moreapps. A rebuilt label with equal text would match no branch.
		if(menuLabels[position]==share){
			Intent in = new Intent(Intent.ACTION_SEND);
			in.setType("text/plain");
			// Builds plain-text share content from the app name and a store link to this package.
			String body = "Take a look at " + "\""+  getResources().getString(R.string.app_name)+"\"" + "\n" + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName();
			in.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(in, "Share "+ "\"" +getResources().getString(R.string.app_name)+"\""+ " via"));
		}
		else if(menuLabels[position]==rate){
			// Tries the store app's market scheme first and falls back to the web store page when
			// no app handles it.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}
		}
		else if(menuLabels[position]==feedback){
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			// Addresses the mail to the app's feedback address resource with the app name as
			// subject; a toast reports when no mail app is found.
			i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.email)});
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			i.putExtra(Intent.EXTRA_TEXT   , "");
			try {
				startActivity(Intent.createChooser(i,  getResources().getString(R.string.send_mail)));
			} catch (android.content.ActivityNotFoundException con) {
				Toast.makeText(MyRhymes.this, getResources().getString(R.string.send_mail_fail), Toast.LENGTH_SHORT).show();
			}
		}
		else if(menuLabels[position]==moreapps){
			// Opens the publisher's store search, falling back to the web developer page on any
			// exception.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pub:\"Sample Studio Team\"")));
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio Team")));
			}
		}
	}

	/**
	 * Full and transient focus loss both pause a playing track and show the play icon; a duck
	 * request and other changes leave playback as it is.
	 */
	class OnAudioFocus implements OnAudioFocusChangeListener {
		MyRhymes activity = null;

		public OnAudioFocus(MyRhymes activity) {
			this.activity = activity;
		}

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
				if ((mp != null)  && mp.isPlaying()) {
					mp.pause();
					pause.setImageResource(R.drawable.play);
					pause_check = true;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if ((mp != null)  && mp.isPlaying()) {
					mp.pause();
					pause.setImageResource(R.drawable.play);
					pause_check = true;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			default:
				break;
			}
		}
	}
}
