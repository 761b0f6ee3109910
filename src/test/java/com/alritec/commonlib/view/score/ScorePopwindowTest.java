/*
 * Robolectric tests of the score popup against a local BackendServer. scoreArgs builds the JSON
 * that the popup and controller read, and popupView finds views in the newest popup window. await
 * pumps the main looper while the HTTP request finishes on another thread. The tests cover scoring
 * from the share popup, course and live averages, a zero score, and a failed post.
 */
package com.alritec.commonlib.view.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.view.MotionRatingbar;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.business.share.SharePopupWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScorePopwindowTest {
    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server choose a free port; scoreArgs reads the real address through
        // backend.url().
        backend = new BackendServer(0).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String scoreArgs(int type, String id) throws Exception {
        // type 1 maps to course and every other type to live; the get and post URLs both point at
        // the same /score endpoint.
        return new JSONObject().put("type", type).put("id", id).put("businessType", type == 1 ? "course" : "live")
                .put("getScoreUrl", backend.url() + "/score").put("postScoreUrl", backend.url() + "/score").toString();
    }

    private View popupView(int id) {
        // Always the most recently shown popup, so once the score popup opens over the share
        // popup, this finds the score views.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and the
        // caller's assertions report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs anything posted by the request that completed in the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scoreFromTheSharePopupIsPostedThenShownAsStored() throws Exception {
        // Share info carrying the score arguments for id k1 is stored before the share popup is
        // built.
        Constants.packageShareInfo(null, null, null, null, new JSONObject(scoreArgs(0, "k1")));
        new SharePopupWindow(activity, activity.getWindow().getDecorView(), false);
        popupView(com.zxy.studentapp.R.id.icon_score).performClick();
        TextView title = (TextView) popupView(R.id.title);
        assertEquals(activity.getString(R.string.score_title), title.getText().toString());

        ((MotionRatingbar) popupView(R.id.ratingbar)).setScore(40);
        popupView(R.id.score_right_btn).performClick();
        // Waits until the title has switched to the view-score text and the success toast is
        // showing.
        await(() -> title.getText().toString().equals(activity.getString(R.string.score_scan_score_title))
                && activity.getString(R.string.score_score_suc).equals(ShadowToast.getTextOfLatestToast()));
        // The backend stored exactly one score, 40, under k1.
        assertEquals(Arrays.asList(40), backend.scores.get("k1"));
        assertEquals(activity.getString(R.string.score_score_suc), ShadowToast.getTextOfLatestToast());
        // The stored score is shown back as a float string, so 40 reads "40.0".
        assertEquals("40.0", ((TextView) popupView(R.id.score_digtal)).getText().toString());
        assertEquals(View.GONE, popupView(R.id.score_left_btn).getVisibility());

        // once scored, the right button only closes the popup
        PopupWindow scorePopup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Clicking again only closes the popup; the backend still holds one score.
        popupView(R.id.score_right_btn).performClick();
        assertFalse(scorePopup.isShowing());
        assertEquals(1, backend.scores.get("k1").size());
    }

    @Test
    public void courseAndLiveScoresArePostedAndTheAverageComesBack() throws Exception {
        List<Integer> averages = new CopyOnWriteArrayList<>();
        // The last argument receives the average; after a single course score of 35, the average
        // is 35.
        new ScorePopwindow(activity, activity.getWindow().getDecorView(), scoreArgs(1, "c1"), averages::add);
        ((MotionRatingbar) popupView(R.id.ratingbar)).setScore(35);
        popupView(R.id.score_right_btn).performClick();
        await(() -> averages.size() == 1);
        assertEquals(Arrays.asList(35), averages);
        assertEquals(Arrays.asList(35), backend.scores.get("c1"));

        ScoreController live = new ScoreController(scoreArgs(2, "l1"), activity, (scored, result) -> { });
        live.setAvgScoreCallback(averages::add);
        // Posting 40 and then 20 gives averages of 40 and (40+20)/2 = 30, so the server averages
        // every score stored under l1.
        live.postScoreBusiness(40);
        await(() -> averages.size() == 2);
        live.postScoreBusiness(20);
        await(() -> averages.size() == 3);
        assertEquals(Arrays.asList(35, 40, 30), averages);
        assertEquals(Arrays.asList(40, 20), backend.scores.get("l1"));
    }

    @Test
    public void zeroScoreIsRefusedAndAFailedPostIsReported() throws Exception {
        // Passing null as the average callback must be accepted.
        new ScorePopwindow(activity, activity.getWindow().getDecorView(), scoreArgs(0, "k2"), null);
        // The rating bar starts at zero, so this click is refused with a toast and nothing is
        // posted.
        popupView(R.id.score_right_btn).performClick();
        assertEquals(activity.getString(R.string.score_please_choose_score), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the next post fails to connect, which must show the failure
        // toast.
        backend.stop();
        ((MotionRatingbar) popupView(R.id.ratingbar)).setScore(50);
        popupView(R.id.score_right_btn).performClick();
        await(() -> activity.getString(R.string.score_score_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.score_score_failed), ShadowToast.getTextOfLatestToast());
        // Neither click stored anything: the first was refused and the second failed.
        assertTrue(backend.scores.isEmpty());
    }
}
