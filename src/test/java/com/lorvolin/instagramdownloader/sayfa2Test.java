/*
 * Exercises the preview screen, which receives a media URL as thtp and a media type as tur1. Type
 * aa shows the image view and type aaa plays the video view. The save button hands the URL to the
 * system DownloadManager or shows an error dialog, and back returns to the main screen.
 */
package com.lorvolin.instagramdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class sayfa2Test {

    /**
     * Builds the preview from a real Intent so the activity reads its extras as it would when the
     * main screen starts it.
     */
    private static sayfa2 open(String url, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), sayfa2.class)
                .putExtra("thtp", url).putExtra("tur1", type);
        return Robolectric.buildActivity(sayfa2.class, intent).setup().get();
    }

    private static ShadowDownloadManager downloads(sayfa2 activity) {
        // Shadow of the activity's own DownloadManager service, which exposes the requests it has
        // enqueued.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void imageIsLoadedByPicasso() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2 by 2 PNG is enough for a real decode to produce a drawable, and serving it locally
        // makes the loader do a real HTTP fetch.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = TestSupport.serve("image/png", png.toByteArray());
        try {
            sayfa2 activity = open(TestSupport.url(server, "/a.png"), "aa");
            ImageView image = activity.findViewById(R.id.imageView);
            // The image arrives asynchronously, so the test polls for the drawable.
            assertNotNull(TestSupport.until(image::getDrawable));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.videoView).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void videoPlaysInVideoView() {
        // No server is needed because the video view's shadow records the URI and the start call
        // without playing anything.
        sayfa2 activity = open("http://localhost/a.mp4", "aaa");
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("http://localhost/a.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void saveEnqueuesDownloadIntoPublicFolder() throws Exception {
        sayfa2 activity = open("http://localhost/p/a.mp4", "aaa");
        activity.findViewById(R.id.btn_kaydet).performClick();

        // The toast text is the absolute public folder, Instagram Downloads, under the emulated
        // external storage root.
        assertEquals("/storage/emulated/0/Instagram Downloads",
                TestSupport.until(ShadowToast::getTextOfLatestToast));
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(activity).getRequest(0));
        assertEquals("InSave", request.getTitle());
        // The file name joins mediasaver-, today's date as two-digit day, two-digit month and
        // four-digit year, and .mp4.
        File expected = new File(Environment.getExternalStorageDirectory(), "Instagram Downloads/mediasaver-"
                + new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + ".mp4");
        assertEquals(expected.getPath(), request.getDestination().getPath());
        // The destination's folder must exist on disk after the click, not just be named in the
        // request.
        assertTrue(expected.getParentFile().isDirectory());
    }

    @Test
    public void unacceptedUrlShowsDownloadError() throws Exception {
        // DownloadManager accepts only http and https URIs, so an ftp URL must end in the error
        // dialog with no request queued.
        sayfa2 activity = open("ftp://localhost/a.mp4", "aaa");
        activity.findViewById(R.id.btn_kaydet).performClick();

        Dialog alert = TestSupport.until(ShadowDialog::getLatestDialog);
        assertEquals("Download error", ((TextView) alert.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(0, downloads(activity).getRequestCount());
    }

    @Test
    public void backOpensMainScreen() {
        sayfa2 activity = open("http://localhost/a.mp4", "aaa");
        // Back must start the main screen with an explicit intent.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
