/*
 * Shows the media whose URL MainActivity passes in the "thtp" extra. It plays the URL in a
 * VideoView when the "tur1" extra equals videoType, and otherwise loads it into an ImageView with
 * Picasso. The save button hands the same URL to the system DownloadManager, which saves it to a
 * public external storage folder under a name built from the current date. Pressing back reopens
 * MainActivity, which finished itself before starting this screen. A banner ad and an
 * interstitial, shown as soon as it loads, are set up here too.
 */
package com.lorvolin.instagramdownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class sayfa2 extends AppCompatActivity {

    private InterstitialAd interstitial;

    public void displayInterstitial() {
        if (interstitial.isLoaded()) {interstitial.show();}
    }

    String mediaUrl;
    DownloadManager downloadManager;
    String downloadUrl;
    /**
     * Must equal the string MainActivity stores for the video check box; any other type value is
     * treated as an image.
     */
    String videoType="aaa";
    private TextView text2;
    String mediaTypeValue;

    @Override
    public void onBackPressed() {
        // MainActivity is no longer on the back stack, so it is started anew, and the typed URL
        // and check box choices are not restored.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa2);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                displayInterstitial();
            }
        });

        ImageView imageView = findViewById(R.id.imageView);
        VideoView videoView= findViewById(R.id.videoView);

        // Both extras must be present: getExtras() and the equals call below rely on MainActivity
        // having set them.
        mediaUrl=getIntent().getExtras().getString("thtp");
        mediaTypeValue=getIntent().getExtras().getString("tur1");

        if (mediaTypeValue.equals(videoType)) {
            imageView.setVisibility(View.INVISIBLE);
            // The video streams straight from the parsed URL; nothing is stored until the save
            // button is used.
            videoView.setVideoURI(Uri.parse(mediaUrl));
            videoView.start();
        }else {
            videoView.setVisibility(View.INVISIBLE);
            // FIT_CENTER scales the whole image to fit the view while keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Picasso.with(this)
                    .load(mediaUrl)
                    .into(imageView);
        }

        Button save = findViewById(R.id.btn_kaydet);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker thread immediately posts all its work back to the UI thread,
                        // so everything below runs on the main thread, where the toasts and dialog
                        // must be shown.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                downloadUrl = mediaUrl.toString();

                                // The quoted part is literal text, so the name is that prefix
                                // followed by day, month and four-digit year separated by dots;
                                // every save on the same day gets the same base name.
                                DateFormat dateFormat = new SimpleDateFormat("'mediasaver-'dd.MM.yyyy");
                                String realPath = getFilesDir().getAbsolutePath();
                                Calendar calendar = Calendar.getInstance();
                                String time = dateFormat.format(calendar.getTime());
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                                try {
                                    // Creates the folder under the external storage root before
                                    // the request; an exception here only raises a toast, and the
                                    // download is still attempted.
                                    File f = new File(Environment.getExternalStorageDirectory() + "/Instagram Downloads");
                                    if (!f.exists()) {
                                        f.mkdirs();
                                    }
                                }catch (final Exception e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "File not created", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                                try {
                                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    Uri uri = Uri.parse(downloadUrl);
                                    // The extension comes from the last path segment of the URL,
                                    // so a URL ending in photo.jpg gives "jpg" and the file is
                                    // named time plus ".jpg".
                                    String extension = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);

                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setTitle("InSave");
                                    request.setDescription(downloadUrl);
                                    // The notification stays visible while downloading and after
                                    // completion, with the URL as its description.
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    // Uses the same folder name as above, which DownloadManager
                                    // resolves against the public external storage directory.
                                    request.setDestinationInExternalPublicDir("/Instagram Downloads", time+ "."+ extension);
                                    downloadManager.enqueue(request);
                                    // The toast text is a fixed path, not read back from the
                                    // request.
                                    Toast.makeText(getApplicationContext(), "/storage/emulated/0/Instagram Downloads", Toast.LENGTH_LONG).show();


                                }catch (final Exception e) {

                                    // Any failure while building or enqueuing the request, such as
                                    // a storage permission error, ends in this dialog.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AlertDialog alertDialog = new AlertDialog.Builder(sayfa2.this).create();
                                            alertDialog.setTitle("Download error");
                                            alertDialog.setMessage("Check the application permissions");
                                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertDialog.show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
