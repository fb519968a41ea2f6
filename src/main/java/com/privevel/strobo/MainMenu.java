/*
 * Menu screen that sends the user to MainActivity and tries to show an interstitial ad first. A
 * tap records the target intent and then shows a loaded ad, whose close callback starts the
 * target. If no ad is loaded yet, the tap waits 1.5 seconds in OpenActivity and then either shows
 * the ad or starts the target directly. onResume requests a fresh ad each time the screen comes
 * back.
 */
package com.privevel.strobo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public class MainMenu extends AppCompatActivity {
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * This must be set before any ad is shown, because onAdClosed starts whatever intent this
     * field holds.
     */
    private Intent selectedPage;

    InterstitialAd mInterstitial;

    ImageButton stroboButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main_menu);

        stroboButton = findViewById(R.id.strobo_button);
        progressBar = findViewById(R.id.progressBar);
        stroboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPage = new Intent(MainMenu.this,MainActivity.class);
                if (mInterstitial.isLoaded()) {
                    mInterstitial.show();
                }else{
                    // Disabling the button stops repeated taps from starting several waits;
                    // onPostExecute turns it back on.
                    v.setClickable(false);
                    new OpenActivity().execute();
                }
            }
        });

        AdRequest.Builder request = new AdRequest.Builder();

        mInterstitial = new InterstitialAd(MainMenu.this);
        mInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Navigation happens only after the ad is dismissed, so the ad sits between the
                // menu and the strobe screen.
                startActivity(selectedPage);
            }
        });
        mInterstitial.loadAd(request.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdRequest.Builder request = new AdRequest.Builder();
        // An interstitial is shown once, so a new load on each resume keeps one ready for the next
        // tap.
        mInterstitial.loadAd(request.build());
    }

    private class OpenActivity extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This gives the ad request 1.5 more seconds to finish before deciding. Sleeping
                // here keeps the UI thread free while the progress bar shows.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
            }else{
                startActivity(selectedPage);
            }
            stroboButton.setClickable(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
