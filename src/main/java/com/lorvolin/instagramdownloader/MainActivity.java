/*
 * Takes a page address typed by the user, fetches the page with Jsoup on a worker thread and
 * collects the content attribute of the Open Graph video or image meta tags. The two check boxes
 * choose which tag type to collect, and only one can be checked at a time. The check box listeners
 * write the shared selector and mediaType fields that the parse thread later reads, so a box must
 * be checked before parsing. The joined result and a type string go to sayfa2 as intent extras,
 * and this activity then finishes. It also sets up a banner ad, an interstitial shown as soon as
 * it loads, an animated background and a help dialog.
 */
package com.lorvolin.instagramdownloader;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {

    private InterstitialAd interstitial;

    /**
     * Called from the ad listener once loading finishes; the isLoaded check keeps show from
     * running on an ad that is not ready.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {interstitial.show();}
    }

    private final String TAG = getClass().getSimpleName();
    /**
     * Passed unchanged to sayfa2 as the "tur1" extra, where "aaa" selects video playback and any
     * other value selects the image view.
     */
    public String mediaType;
    /**
     * Jsoup CSS query run against the fetched page; it stays empty until one of the check boxes is
     * checked.
     */
    public String selector = "";

    RelativeLayout frameLayout;
    AnimationDrawable backgroundAnimation;
    CheckBox videoCheckBox;
    CheckBox imageCheckBox;
    EditText urlField;
    boolean busyFlag;
    boolean doneFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imageCheckBox= findViewById(R.id.checkBox);
        videoCheckBox= findViewById(R.id.checkBox2);

        AdView mAdView = findViewById(R.id.adView);
        // One request object serves both the banner and the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        // The listener is set right after loadAd, and it shows the interstitial as soon as loading
        // completes, with no user action.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {displayInterstitial();}
        });


        frameLayout=findViewById(R.id.myFrameLay);
        // The layout background must be an animation-list drawable or this cast throws; frames
        // fade in over 5000 ms and out over 2000 ms.
        backgroundAnimation= (AnimationDrawable) frameLayout.getBackground();
        backgroundAnimation.setEnterFadeDuration(5000);
        backgroundAnimation.setExitFadeDuration(2000);
        backgroundAnimation.start();

        urlField = findViewById(R.id.url_adres);
        Button parseButton = findViewById(R.id.btn_indir);
        Button helpButton = findViewById(R.id.btn_yardim);

        videoCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the checked state sets values; unchecking this box leaves selector and
                // mediaType as they were, so the last choice still applies.
                if(videoCheckBox.isChecked()){
                    selector = "meta[property=og:video]";
                    mediaType = "aaa";
                    // Clearing the other box keeps at most one choice checked; setChecked does not
                    // fire that box's click listener.
                    imageCheckBox.setChecked(false);
                }
            }
        });
        imageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageCheckBox.isChecked()){
                    selector = "meta[property=og:image]";
                    mediaType = "aa";
                    videoCheckBox.setChecked(false);
                }
            }
        });

        parseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Network access is not allowed on the main thread, so each tap starts a new
                // thread for the fetch and parse.
                new Thread (  new Runnable()  {

                    @Override
                    public void run(){
                        StringBuilder urlBuilder = new StringBuilder();

                        try {

                            busyFlag = false;
                            doneFlag = false;

                            // Any failure here (malformed URL, no connection, HTTP error, no
                            // chosen meta tag on the page) ends in the catch below.
                            Document doc = Jsoup.connect(urlField.getText().toString()).get();

                            Elements links = doc.select(selector);

                            // Each match adds its content attribute and its text; meta tags have
                            // no text, so two og:image tags give their two URLs joined with
                            // nothing between them.
                            for(Element link : links) {

                                final String content= link.attr("content");
                                String text= link.text();

                                urlBuilder.append(content).append(text);

                            }

                            final String mediaUrl = urlBuilder.toString();
                            // An empty result, for example when the page has no tag of the chosen
                            // type, ends in the same toast as a failed connection.
                            if (mediaUrl.isEmpty()) {throw new Exception("No " + selector + " on the page");}



                            Intent gecisacak = new Intent(MainActivity.this,sayfa2.class);
                            // The keys "thtp" and "tur1" must match the keys sayfa2 reads in its
                            // onCreate.
                            gecisacak.putExtra("thtp",mediaUrl);
                            gecisacak.putExtra("tur1",mediaType);
                            startActivity(gecisacak);
                            // Finishing removes this screen from the back stack; sayfa2 starts it
                            // again when back is pressed.
                            MainActivity.this.finish();


                        } catch (Exception e) {

                            // Toasts must be shown from the UI thread, so the message is posted
                            // there.
                            MainActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() { Toast.makeText(getApplicationContext(), "No Connection or Invalid URL", Toast.LENGTH_LONG).show();}
                            });
                        }
                    }
                }
                ).start();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog Help = new Dialog(MainActivity.this);
                Help.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog ignores the back key and outside touches; only the done button closes
                // it.
                Help.setCancelable(false);
                Help.setCanceledOnTouchOutside(false);
                Help.setContentView(R.layout.help);

                TextView textmsg = Help.findViewById(R.id.custom_dialog_tv_text);
                textmsg.setText("How to use?");


                Button done = Help.findViewById(R.id.custom_dialog_btn_done);
                done.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {Help.dismiss();}
                });
                Help.show();}
        });

    }
}
