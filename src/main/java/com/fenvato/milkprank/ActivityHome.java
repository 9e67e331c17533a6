/*
 * Home screen that starts the beer screen, shows a localized about dialog and a more dialog, and
 * drives banner and interstitial placements through the shared AdsApplication. Fill starts the
 * beer screen for request 99. A RESULT_OK there opens ActivityEnd for request 98, and any result
 * from that starts the beer screen again, forming a play, end, replay loop. The FROM extra, set
 * when ActivityEnd restarts this screen, decides in onCreate whether the home placement is
 * requested and in onResume whether ads are reset.
 */
package com.fenvato.milkprank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity {

    private Activity activity;
    private AdsApplication ads;

    private RelativeLayout fillButton, moreButton, helpButton;
    private Dialog aboutDialog;
    private WindowManager.LayoutParams dialogParams;
    private MoreDialog moreDialog;

    /**
     * Language codes accepted as the folder name in the about asset path; anything else falls back
     * to "en".
     */
    private String[] supportedLanguages = {"ar", "de", "es", "el", "en", "fr", "it", "ja", "ko", "pt", "ru", "th", "zh"};
    private String language = "en";
    private boolean languageSupported = false;
    private boolean fillPressed = false;

    private void buildAboutDialog() {
        aboutDialog = new Dialog(this);
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        aboutDialog.setContentView(R.layout.dialog_edit_qoutes);
        TextView dialog_alert = aboutDialog.findViewById(R.id.tv_dialog_alert);
        LinearLayout ll_qoutes_close = aboutDialog.findViewById(R.id.ll_qoutes_close);
        ListView listQoutes = aboutDialog.findViewById(R.id.list_qoutes);

        List<Quote> quotes = new ArrayList<Quote>();
        // A JSONException stops parsing where it occurs and keeps the quotes already collected, so
        // the list may be partial or empty.
        try {
            // Wording
            JSONObject obj = new JSONObject(readAsset("About/" + language + "/About.json"));

            JSONArray jsonArr = obj.getJSONArray("wording");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject entry = jsonArr.getJSONObject(i);

                JSONArray jarray = entry.getJSONArray("array");

                // Each wording entry overwrites this text, so with several entries the last name
                // is shown, while every entry's strings are appended in order.
                dialog_alert.setText(entry.getString("name"));

                for (int j = 0; j < jarray.length(); j++) {
                    quotes.add(new Quote(jarray.getString(j)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QuoteAdapter adapter = new QuoteAdapter(ActivityHome.this, quotes);
        listQoutes.setAdapter(adapter);

        ll_qoutes_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                aboutDialog.cancel();
            }
        });

        // Computed once here and reapplied by showAboutDialog on each show, so the dialog fills
        // the screen with its content centered.
        dialogParams = new WindowManager.LayoutParams();
        dialogParams.copyFrom(aboutDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.gravity = Gravity.CENTER;
    }

    private void showAboutDialog() {
        aboutDialog.getWindow().setAttributes(dialogParams);
        aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aboutDialog.show();
    }

    private void startBeerActivity() {
        Intent intent = new Intent(getApplicationContext(), ActivityBeer.class);
        startActivityForResult(intent, 99);
    }

    /**
     * Sizes the buffer from available(), reads the asset in one call and decodes it as UTF-8; an
     * IOException leaves the result null.
     */
    public String readAsset(String path) {
        String json = null;
        try {
            InputStream is = getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer); //reads the stream into the byte array
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    void loadAds() {
        String from = getIntent().getStringExtra("FROM");

        // A load with false happens on every resume. Coming from ActivityEnd adds a load with true
        // and an ads reset, and FROM is removed so later resumes with this intent skip that reset.
        ads.loadBanner(getApplicationContext(), false);

        if (from != null && from.equals("END")) {
            ads.loadBanner(getApplicationContext(), true);
            ads.resetAds();
            getIntent().removeExtra("FROM");
        }

        // Shows a ready banner at once; otherwise the listener below shows it when it loads.
        if (!ads.bannerReady) {
            ads.loadBanner(getApplicationContext(), true);
        } else {
            ads.showBanner(this, this.findViewById(R.id.adLayout), "home");
        }

        ads.setBannerListener(new AdsApplication.BannerListener() {
            @Override
            public void onBannerLoaded(boolean who) {
                ads.showBanner(activity, ActivityHome.this.findViewById(R.id.adLayout), "home");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the beer screen, and only RESULT_OK moves on to ActivityEnd. 98 is ActivityEnd,
        // and any result restarts the beer screen, so its replay action loops back into play.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent(getApplicationContext(), ActivityEnd.class);
                startActivityForResult(i, 98);
            }
        } else if (requestCode == 98) {
            startBeerActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the application and the backpress placement; without a super call,
        // this screen does not close by itself here.
        ads.handleBackPress(this);
        ads.handlePlacement(this, "app_backpress");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        activity = this;

        // For example, a German device gives "de", which matches the list; an unlisted code such
        // as "nl" leaves languageSupported false and falls back to "en".
        language = Locale.getDefault().getLanguage();
        moreDialog = new MoreDialog(this);
        for (int i = 0; i < supportedLanguages.length; i++) {
            if (supportedLanguages[i].equals(language)) {
                language = supportedLanguages[i];
                languageSupported = true;
            }
        }
        if (!languageSupported)
            language = "en";

        ads = (AdsApplication) getApplication();

        String fromActivity = getIntent().getStringExtra("FROM");
        Log.e(getLocalClassName(), "from: " + fromActivity);
        // No placement when FROM is absent, as on a normal launch. From ActivityEnd it is
        // requested only if no interstitial was just closed, and from any other source always.
        // This must run before onResume, where loadAds removes the extra.
        if (fromActivity != null) {
            if (fromActivity.equals("END")) {
                boolean isFromInterstitial = getIntent().getBooleanExtra("IsFromInterstitial", false);

                // skipped when returning from an interstitial
                if (!isFromInterstitial) {
                    ads.handlePlacement(activity, "home");
                }
            } else {
                ads.handlePlacement(activity, "home");
            }
        }

        fillButton = findViewById(R.id.btnFill);
        moreButton = findViewById(R.id.btnMore);
        helpButton = findViewById(R.id.btnHelp);
        // Built before the help listener is set, because showAboutDialog relies on both
        // aboutDialog and dialogParams being ready.
        buildAboutDialog();
        fillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Disabled for one second so a double tap cannot start two beer screens.
                fillButton.setEnabled(false);

                startBeerActivity();
                fillPressed = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillButton.setEnabled(true);
                    }
                }, 1000);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moreDialog.show();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showAboutDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the application's ads when this home screen goes away, such as when ActivityEnd
        // restarts it in a cleared task.
        ads.destroyAds();
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }
}
