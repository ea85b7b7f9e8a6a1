/*
 * Drives the main screen through Robolectric: the media-type checkboxes, the fetch button against
 * a local HTTP server, the error toast for bad input and the help dialog. Tests that fetch poll
 * with TestSupport.until, because the result arrives after the click returns, and they stop once
 * the activity finishes or a toast appears.
 */
package com.lorvolin.instagramdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance for each method, so each test gets its own activity that
     * has been created, started and resumed.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void opensWithRunningBackground() {
        // The frame's background must already be animating once setup has resumed the activity.
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.myFrameLay).getBackground()).isRunning());
    }

    @Test
    public void checkBoxesActAsRadioPair() {
        CheckBox image = activity.findViewById(R.id.checkBox);
        CheckBox video = activity.findViewById(R.id.checkBox2);
        video.performClick();
        assertEquals("meta[property=og:video]", activity.selector);
        assertEquals("aaa", activity.mediaType);
        // Checking image while video is checked clears video and switches both fields to the image
        // values, so the two boxes act as a radio pair.
        image.performClick();
        assertFalse(video.isChecked());
        assertEquals("meta[property=og:image]", activity.selector);
        assertEquals("aa", activity.mediaType);
        // Unchecking the only checked box leaves the last selector in place rather than resetting
        // it.
        image.performClick();
        assertFalse(image.isChecked());
        assertEquals("meta[property=og:image]", activity.selector);
    }

    @Test
    public void fetchReadsChosenMetaAndOpensPreview() throws Exception {
        // The page carries both og tags with different contents, so the extras show which tag the
        // checked box picked.
        HttpServer server = TestSupport.serve("text/html", ("<html><head>"
                + "<meta property=\"og:image\" content=\"http://localhost/a.jpg\">"
                + "<meta property=\"og:video\" content=\"http://localhost/a.mp4\">"
                + "</head></html>").getBytes());
        try {
            ((EditText) activity.findViewById(R.id.url_adres)).setText(TestSupport.url(server, "/p/1/"));
            activity.findViewById(R.id.checkBox2).performClick();
            activity.findViewById(R.id.btn_indir).performClick();

            // Polls until the activity has finished itself and only then reads the intent it
            // started, since an earlier read could return null.
            Intent next = TestSupport.until(
                    () -> activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null);
            assertTrue(activity.isFinishing());
            assertEquals(sayfa2.class.getName(), next.getComponent().getClassName());
            // thtp holds the og:video content because the video box was checked, and tur1 holds
            // that box's media type.
            assertEquals("http://localhost/a.mp4", next.getStringExtra("thtp"));
            assertEquals("aaa", next.getStringExtra("tur1"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void invalidUrlShowsToastAndOpensNothing() throws Exception {
        ((EditText) activity.findViewById(R.id.url_adres)).setText("not a url");
        activity.findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.btn_indir).performClick();

        assertEquals("No Connection or Invalid URL", TestSupport.until(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageWithoutChosenTagShowsToastAndOpensNothing() throws Exception {
        // A page that loads but lacks the chosen tag, here og:image, must be reported with that
        // same toast rather than a separate message.
        HttpServer server = TestSupport.serve("text/html", "<html><head><title>Login</title></head></html>".getBytes());
        try {
            ((EditText) activity.findViewById(R.id.url_adres)).setText(TestSupport.url(server, "/p/1/"));
            activity.findViewById(R.id.checkBox).performClick();
            activity.findViewById(R.id.btn_indir).performClick();

            assertEquals("No Connection or Invalid URL", TestSupport.until(ShadowToast::getTextOfLatestToast));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void helpDialogClosesOnlyWithDone() {
        activity.findViewById(R.id.btn_yardim).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("How to use?",
                ((TextView) help.findViewById(R.id.custom_dialog_tv_text)).getText().toString());
        // The help dialog ignores back, and only its Done button dismisses it.
        help.onBackPressed();
        assertTrue(help.isShowing());
        help.findViewById(R.id.custom_dialog_btn_done).performClick();
        assertFalse(help.isShowing());
    }
}
