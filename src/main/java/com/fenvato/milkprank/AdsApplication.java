/*
 * Builds the ad views in the app and hands them to the screens, with each load finishing through a
 * post to the main looper. A caller sees a banner or an interstitial only after that looper has
 * run. One banner view is kept and moved from layout to layout by showBanner. handlePlacement
 * spends the ready interstitial on a full-screen dialog, and closing that dialog tells the closed
 * listener and queues the next one. Each listener has a single slot, and setting one replaces the
 * last.
 */
package com.fenvato.milkprank;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network: no ad SDK is named and none can be had. The banner is a plain view
 * and the interstitial a plain full-screen dialog, each with the word "Ad". The app makes both
 * itself, so they count as custom.
 */
public class AdsApplication extends Application {

    public interface BannerListener {
        void onBannerLoaded(boolean who);
    }

    public interface InterstitialShownListener {
        void onInterstitialShown(boolean isCustomInterstitialShown);
    }

    public interface InterstitialClosedListener {
        void onInterstitialClosed();
    }

    /**
     * Set to true by a finished loadBanner and cleared by destroyAds, so it is true only while a
     * banner view is held.
     */
    public boolean bannerReady = false;
    private View banner;
    private boolean interstitialReady = false;
    private BannerListener bannerListener;
    private InterstitialShownListener interstitialShownListener;
    private InterstitialClosedListener interstitialClosedListener;
    /**
     * All ad state changes run on the main thread through this handler, so no ad becomes ready
     * until the main looper has been run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // The first interstitial becomes ready on the first turn of the main looper after the app
        // starts.
        loadInterstitial();
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialShownListener(InterstitialShownListener listener) {
        interstitialShownListener = listener;
    }

    public void setInterstitialClosedListener(InterstitialClosedListener listener) {
        interstitialClosedListener = listener;
    }

    private View adView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(100);
        view.setBackgroundColor(Color.YELLOW);
        view.setTextColor(Color.BLACK);
        return view;
    }

    public void loadBanner(Context context, boolean reload) {
        // Without reload, a held banner is kept and the listener is not told again. With reload
        // set, a fresh view replaces the old one when the post runs.
        if (banner != null && !reload) return;
        final View view = adView(context);
        // A network answers later, so the banner arrives on a later turn of the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The new banner takes the place of the old one.
                destroyAds();
                banner = view;
                bannerReady = true;
                if (bannerListener != null) bannerListener.onBannerLoaded(true);
            }
        });
    }

    public void showBanner(Activity activity, LinearLayout layout, String placement) {
        // Nothing is shown until a posted load has run and set banner.
        if (banner == null) return;
        // The one banner moves between the screens' layouts.
        detachBanner();
        layout.addView(banner);
    }

    /**
     * Always true, so in handlePlacement only interstitialReady decides whether an ad shows.
     */
    public boolean isAdsEnabled() {
        return true;
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    private void loadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = true;
            }
        });
    }

    public void handlePlacement(Activity activity, String placement) {
        // The placement name is not read, so any placement spends the ready interstitial.
        if (!isAdsEnabled() || !interstitialReady) return;
        // Cleared before the dialog opens, so a second placement made while this ad is on screen
        // shows nothing.
        interstitialReady = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = adView(activity);
        // A tap closes the ad, and back cancels the dialog, which closes it too.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (interstitialClosedListener != null) interstitialClosedListener.onInterstitialClosed();
                // The next interstitial becomes ready only on a later turn of the main looper
                // after this one closes.
                loadInterstitial();
            }
        });
        dialog.show();
        // The shown listener is called right after show, before the user can close the ad.
        if (interstitialShownListener != null) interstitialShownListener.onInterstitialShown(true);
    }

    public void handleBackPress(Activity activity) {
        // Back leaves the screen at once, with no ad.
        activity.finish();
    }

    public void resetAds() {
        // Until the main looper runs the queued load, isInterstitialReady returns false.
        interstitialReady = false;
        loadInterstitial();
    }

    private void detachBanner() {
        // The cast assumes that the banner's parent is a ViewGroup, as it is when showBanner adds
        // it to a LinearLayout.
        if (banner != null && banner.getParent() != null) ((ViewGroup) banner.getParent()).removeView(banner);
    }

    public void destroyAds() {
        detachBanner();
        // With banner null, the next loadBanner builds a new view even without reload.
        banner = null;
        bannerReady = false;
    }

    /** Counts the finished rounds; called on each end screen. */
    public void applyPreferences(Activity activity, SharedPreferences.Editor editor) {
        // Reads the stored count, not the editor, and writes one more into the caller's editor.
        // With 1 stored, the editor gets 2, and the stored count changes only when the caller
        // applies the editor.
        int rounds = PreferenceManager.getDefaultSharedPreferences(activity).getInt("rounds", 0);
        editor.putInt("rounds", rounds + 1);
    }
}
