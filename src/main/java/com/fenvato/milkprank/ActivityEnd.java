/*
 * End-of-round screen offering replay or a return home, with an optional interstitial ad in
 * between. A click stores its action code in pendingAction. The code then either runs the action
 * at once or asks the application for an interstitial, and the closed and shown listeners set in
 * onCreate later run whatever pendingAction holds. Those listeners live on the shared
 * AdsApplication, so onDestroy clears them, and each resume shows a ready banner or loads one.
 */
package com.fenvato.milkprank;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ActivityEnd extends Activity {

    private AdsApplication ads;

    /**
     * Action waiting on an ad callback: 0 means none, 11 and 12 are the two buttons. performAction
     * resets it to 0, so any later callback for the same click falls through the switch and does
     * nothing.
     */
    private int pendingAction = 0;
    /**
     * Set only by the interstitial-closed callback, then passed to ActivityHome so it can skip its
     * own home placement.
     */
    private boolean fromInterstitial = false;

    private void performAction(int action) {
        switch (action) {
            // replay
            case 11:
                // Finishing with RESULT_OK returns to ActivityHome, whose onActivityResult for
                // request 98 starts the beer screen again.
                setResult(RESULT_OK, new Intent());
                finish();
                pendingAction = 0;
                break;
            // flavour
            case 12:
                // Reuses the back handling, which restarts ActivityHome in a cleared task.
                onBackPressed();
                pendingAction = 0;
                break;
        }
    }

    void loadAds() {
        // Shows a banner that is already loaded, otherwise requests one; the listener below shows
        // any banner that finishes loading later.
        if (!ads.bannerReady) {
            ads.loadBanner(this.getApplicationContext(), true);
        } else {
            ads.showBanner(this, this.findViewById(R.id.adLayout), "end");
        }

        ads.setBannerListener(new AdsApplication.BannerListener() {
            @Override
            public void onBannerLoaded(boolean who) {
                ads.showBanner(ActivityEnd.this, ActivityEnd.this.findViewById(R.id.adLayout), "end");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK drops this screen and the rest of the task, so ActivityHome
        // starts fresh and reads FROM=END in onCreate; super is not called.
        Intent mainIntent = new Intent(this, ActivityHome.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("FROM", "END");
        mainIntent.putExtra("IsFromInterstitial", fromInterstitial);
        this.startActivity(mainIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);

        ads = (AdsApplication) getApplication();

        PreferenceStore.init(this);
        PreferenceStore store = new PreferenceStore();
        store.edit(new PreferenceStore.EditorCallback() {
            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                ads.applyPreferences(ActivityEnd.this, editor);
            }
        });

        // Requests the end placement as soon as the screen opens, before any button is pressed.
        ads.handlePlacement(this, "end");

        findViewById(R.id.rlReplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabled for one second so a double tap cannot queue the action twice or request
                // two interstitials.
                view.setEnabled(false);
                pendingAction = 11;
                // With an interstitial ready, the action is deferred until one of the listeners
                // below fires; otherwise it runs immediately.
                if (ads.isAdsEnabled() && ads.isInterstitialReady()) {
                    ads.handlePlacement(ActivityEnd.this, "end_replay");
                } else {
                    performAction(pendingAction);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 1000);
            }
        });

        findViewById(R.id.rlFlavour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setEnabled(false);
                pendingAction = 12;
                if (ads.isAdsEnabled() && ads.isInterstitialReady()) {
                    ads.handlePlacement(ActivityEnd.this, "end_flavour");
                } else {
                    performAction(pendingAction);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 1000);
            }
        });

        ads.setInterstitialClosedListener(new AdsApplication.InterstitialClosedListener() {
            @Override
            public void onInterstitialClosed() {
                fromInterstitial = true;
                performAction(pendingAction);
            }
        });

        ads.setInterstitialShownListener(new AdsApplication.InterstitialShownListener() {
            @Override
            public void onInterstitialShown(boolean isCustomInterstitialShown) {
                // For a non-custom interstitial the action runs as soon as it is shown; a close
                // callback that follows then finds pendingAction at 0 and adds nothing.
                if (!isCustomInterstitialShown) {
                    performAction(pendingAction);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner listener is attached to this screen again after
        // returning from elsewhere.
        loadAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application outlives this screen, so it must not keep calling back into it.
        ads.setInterstitialClosedListener(null);
        ads.setInterstitialShownListener(null);
    }

}
