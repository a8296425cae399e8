/*
 * Shows a splash screen whose progress bar fills from 0 to 100 in a background task while an
 * interstitial ad loads, then opens MainActivity. When the task ends, a loaded ad is shown and
 * MainActivity opens from the ad's close callback; otherwise MainActivity opens at once. Both
 * paths set Variables.isSplash, with Variables.isAdmob recording whether the ad was shown, and
 * then finish this activity.
 */
package apps.fortuneappsdev.babynurseryrhymes1.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.fortuneappsdev.babynurseryrhymes1.R;
import apps.fortuneappsdev.babynurseryrhymes1.model.Variables;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends Activity {

	public int displayheight, displaywidth;
	ProgressBar seek_loading;
	InterstitialAd mInterstitialAd;
	BackgroundSplashTask splashTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splashscreen);

		mInterstitialAd = new InterstitialAd(this);
		// Ad unit id is read from the string resources
		mInterstitialAd.setAdUnitId(getString(R.string.admobInterstitialID));

		// The listener is attached before the ad loads, so a shown ad always leads on to
		// MainActivity when closed.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Intent mIntent = new Intent(SplashScreen.this,MainActivity.class);
				Variables.isSplash = true;
				Variables.isAdmob = true;
				startActivity(mIntent);
				finish();
			}
		});

		// Loading starts early, so the ad has the whole progress run to become ready.
		requestNewInterstitial();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		displayheight = metrics.heightPixels;
		displaywidth = metrics.widthPixels;

		Typeface tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.splash_font));
		TextView txt_loading=findViewById(R.id.txt_loading);
		txt_loading.setTypeface(tf);

		seek_loading = findViewById(R.id.seek_loading);
		RelativeLayout rl_seek = findViewById(R.id.rl_seek);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rl_seek.getLayoutParams();
		// Margins are one fifth of the screen width; on a 1080-pixel-wide screen each is 216
		// pixels.
		relativeParams.leftMargin = displaywidth / 5;
		relativeParams.rightMargin = displaywidth / 5;
		relativeParams.bottomMargin = displaywidth / 5;
		splashTask = (BackgroundSplashTask) new BackgroundSplashTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Leaving before the progress ends stops the task, so it neither opens the list nor shows
		// the ad.
		splashTask.cancel(false);
		super.onDestroy();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int seek = 0;
			// Runs 101 steps of 80 ms, about 8 seconds, and checks for cancellation at each step.
			while (seek <= 100 && !isCancelled()) {
				try {
					Thread.sleep(80);
					seek_loading.setProgress(seek);
					seek++;
				} catch (InterruptedException e) {
					while (true) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Checks whether the ad has loaded only after the progress finishes; an ad that has
			// not loaded by then is skipped.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				Intent mIntent=new Intent(SplashScreen.this,MainActivity.class);
				Variables.isSplash=true;
				Variables.isAdmob = false;
				startActivity(mIntent);
				finish();
			}
		}
	}
}
