/*
 * Robolectric tests drive WatchActivity for a live webinar through LiveScreens: each test starts
 * the stub servers and app, registers webinar 100001 with a running 1280x720 stream, and opens the
 * screen from the page's JSON with status 2. Host room events are sent with screens.host, and
 * their effects are read back from views, toasts, dialogs and, by reflection, private fields and
 * question group objects. Every check on asynchronous work polls with LiveTesting.await instead of
 * sleeping. tearDown stops the three servers and clears the SDK user so the next test begins from
 * a fresh state.
 */
package com.pelvador.uilibs.watch;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvador.LiveTesting;
import com.pelvador.uilibs.LiveScreens;
import com.pelvador.uilibs.R;
import com.pelvador.uilibs.util.SurveyPopuVss;
import com.pelvador.uilibs.util.TabIndexerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The page opens a live webinar (status 2) and the viewer watches, chats, asks, signs in,
 * answers a survey, sees a lottery and is finally kicked out; a full room shows its error view.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveJobTest {
    /**
     * A new LiveScreens comes with each test instance, and tearDown stops its servers, so one
     * test's webinars and accounts are not seen by the next.
     */
    private final LiveScreens screens = new LiveScreens();
    /**
     * Each test assigns this before calling text, type or field, which all read from it.
     */
    private WatchActivity activity;

    @Before
    public void setUp() throws Exception {
        // start must run first, because it is what assigns screens.live and screens.media used on
        // the next two lines.
        screens.start();
        screens.live.addWebinar("100001", screens.live.addAccount("host", "123456", "Host"));
        screens.media.startLive("/live/room_100001", 1280, 720);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /**
     * A missing view yields an empty string instead of a NullPointerException, so await conditions
     * built on this keep polling until the view exists.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Sets the input's EditText and then clicks the input view's second child as the send control,
     * so this depends on that child order.
     */
    private void type(String words) {
        activity.inputView.getEditText().setText(words);
        ((android.view.ViewGroup) activity.inputView).getChildAt(1).performClick();
    }

    @Test
    public void watchLiveChatAskSignInSurveyLotteryAndKick() throws Exception {
        // Status 2 without phone publishing routes to WatchActivity; open returns null if another
        // screen starts, which would make the next line throw.
        ActivityController<WatchActivity> controller = screens.open(screens.msg("100001", 2, false), WatchActivity.class);
        activity = controller.get();
        LiveTesting.await(() -> text(R.id.live_play_state).equals(activity.getString(R.string.pelvador_playing)));
        assertEquals(View.GONE, activity.findViewById(R.id.statuc_bg_img).getVisibility());
        // The count reads 1 because only this viewer has joined the room.
        LiveTesting.await(() -> text(R.id.live_online_num).equals("在线 1"));
        assertFalse("a live webinar is not told it is not live", ShadowToast.showedToast(activity.getString(R.string.no_playing)));

        // chat: the input opens from the chat tab, the message comes back through the room
        activity.findViewById(R.id.chat_input_tv).performClick();
        assertEquals(View.VISIBLE, activity.inputView.getVisibility());
        type("hello room");
        ListView chats = activity.findViewById(R.id.chat_list);
        // Awaited rather than asserted because the sent message reaches the list asynchronously.
        LiveTesting.await(() -> chats.getAdapter().getCount() == 1);
        assertEquals("hello room", ((com.pelvador.uilibs.chat.MessageChatData) chats.getAdapter().getItem(0)).text);

        // Q&A tab: ask, the host answers another viewer's question and ours
        TabIndexerLayout tabs = activity.findViewById(R.id.radio_tabs_new);
        // The third tab switches the content to questions, which the next two assertions check by
        // the two containers' visibility.
        tabs.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentQuestion).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contentChat).getVisibility());
        activity.findViewById(R.id.text_chat_content).performClick();
        type("what time?");
        ExpandableListView questions = activity.findViewById(R.id.lv_chat);

        // The first group is our own question; the host's question_answer_create for Bob then
        // brings the count to 2.
        LiveTesting.await(() -> questions.getExpandableListAdapter().getGroupCount() == 1);
        screens.host("100001", "question_answer_create", "{\"id\":\"q900\",\"content\":\"others\",\"nick_name\":\"Bob\",\"join_id\":\"j_bob\"}");
        LiveTesting.await(() -> questions.getExpandableListAdapter().getGroupCount() == 2);
        // The question's id is only known once it is listed, so it is looked up by its content
        // before the host's answer is addressed to it.
        String mine = questionId(questions, "what time?");
        screens.host("100001", "question_answer_commit", "{\"id\":\"" + mine + "\",\"content\":\"what time?\",\"nick_name\":\"Ann\",\"join_id\":\"x\","
                + "\"answer\":{\"id\":\"a1\",\"content\":\"at ten\",\"nick_name\":\"Host\",\"is_open\":\"1\"}}");
        // The host's answer appears as the single child under our question's group.
        LiveTesting.await(() -> questions.getExpandableListAdapter().getChildrenCount(groupOf(questions, mine)) == 1);
        // only mine hides Bob's question
        activity.findViewById(R.id.visibler_myself).performClick();
        // With only-mine on, Bob's question is hidden, taking the groups from 2 to 1; the second
        // tap restores 2.
        assertEquals(1, questions.getExpandableListAdapter().getGroupCount());
        activity.findViewById(R.id.visibler_myself).performClick();
        assertEquals(2, questions.getExpandableListAdapter().getGroupCount());

        // a notice scrolls above the tabs
        screens.host("100001", "room_announcement", "{\"room_announcement_text\":\"break at ten\"}");
        LiveTesting.await(() -> activity.findViewById(R.id.pelvador_marquee_wrapper).getVisibility() == View.VISIBLE);

        // sign-in counts down and signs in with a tap
        screens.host("100001", "sign_in_push", "{\"sign_id\":\"s1\",\"title\":\"check in\",\"sign_creator_id\":\"h\",\"sign_show_time\":\"30\"}");
        View signIn = activity.findViewById(R.id.signin_view);
        LiveTesting.await(() -> signIn.getVisibility() == View.VISIBLE);
        // sign_show_time of "30" must appear in the countdown text; the view's text is also the
        // failure message.
        assertTrue(text(R.id.signin_view), text(R.id.signin_view).contains("30"));
        signIn.performClick();
        LiveTesting.await(() -> activity.getString(R.string.pelvador_sign_in_suc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, signIn.getVisibility());

        // a survey opens as a web page whose code 2 closes it
        screens.host("100001", "questionnaire_push", "{\"questionnaire_id\":\"qn1\"}");
        // The survey popup field is created only on the push, so it is null-checked before
        // isShowing is read.
        LiveTesting.await(() -> field("popuVss") != null && ((SurveyPopuVss) field("popuVss")).isShowing());
        ((SurveyPopuVss) field("popuVss")).callback(2, "submitted");
        LiveTesting.await(() -> !((SurveyPopuVss) field("popuVss")).isShowing());

        // a lottery result says whether this viewer won; with no names in the message there is no winners line
        screens.host("100001", "lottery_result_notice", "{\"lottery_id\":\"L1\",\"actual_lottery_number\":1,\"lottery_winners\":\"u99\"}");
        LiveTesting.await(() -> ShadowDialog.getLatestDialog() instanceof com.pelvador.uilibs.util.ShowLotteryDialog);
        Dialog lottery = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.pelvador_lottery_lose), ((TextView) lottery.findViewById(R.id.lottery_title)).getText().toString());
        assertEquals("", ((TextView) lottery.findViewById(R.id.lottery_content)).getText().toString());

        // a kick aimed at this viewer closes the screen
        String me = com.pelvador.business.PelvadorSDK.getUserId().isEmpty() ? viewerId() : com.pelvador.business.PelvadorSDK.getUserId();
        screens.host("100001", "room_kickout", "{\"target_id\":\"" + me + "\"}");
        LiveTesting.await(() -> activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void liveCastsItsStreamAndANotStartedWebinarSaysSo() throws Exception {
        // avgScore 47 is shown divided by ten, so the score view reads "4.7".
        activity = screens.open(screens.msg("100001", 2, false).put("avgScore", 47), WatchActivity.class).get();
        LiveTesting.await(() -> text(R.id.live_play_state).equals(activity.getString(R.string.pelvador_playing)));
        assertEquals("4.7", text(R.id.score_tv));
        // Casting the live screen to a new TV must hand the renderer the stream path started in
        // setUp.
        org.fourthline.cling.model.meta.Service av = WatchPlaybackJobTest.castToNewTv(activity, screens);
        assertTrue(av.getState("AVTransportURI"), av.getState("AVTransportURI").endsWith("/live/room_100001"));

        // a legacy H5 webinar plays once its room is entered, though the screen starts it before
        screens.live.addWebinar("100010", screens.live.addAccount("h10", "1", "H10")).errorCode = 512503;
        screens.media.startLive("/live/room_100010", 640, 360);
        activity = screens.open(screens.msg("100010", 2, false), WatchActivity.class).get();
        LiveTesting.await(() -> text(R.id.live_play_state).equals(activity.getString(R.string.pelvador_playing)));

        // No stream is started for 100008, and the screen toasts no_playing for it.
        screens.live.addWebinar("100008", screens.live.addAccount("h8", "1", "H8")).type = 2;
        // with an empty score config too: its lookup that cannot be built is ignored
        activity = screens.open(screens.msg("100008", 2, false).put("shareInfo", "[{},{},{},{},{}]"), WatchActivity.class).get();
        LiveTesting.await(() -> ShadowToast.showedToast(activity.getString(R.string.no_playing)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.score_tv_btn).getVisibility());
    }

    @Test
    public void fullRoomShowsItsErrorView() throws Exception {
        // Error code 512541 makes the join fail with the room-full error, shown as its text
        // between two tildes.
        screens.live.addWebinar("100009", screens.live.addAccount("h9", "1", "H9")).errorCode = 512541;
        activity = screens.open(screens.msg("100009", 2, false), WatchActivity.class).get();
        LiveTesting.await(() -> activity.findViewById(R.id.pelvador_join_error_wrapper).getVisibility() == View.VISIBLE);
        assertEquals("~" + activity.getString(R.string.pelvador_join_error_renshu) + "~", text(R.id.error_info_tv));
        // Playback never starts, so the static background image is not hidden.
        assertFalse(activity.findViewById(R.id.statuc_bg_img).getVisibility() == View.GONE);
    }

    /**
     * Reads a private WatchActivity field by reflection; lookup failures become AssertionError so
     * the test fails on them.
     */
    private Object field(String name) {
        try {
            Field f = WatchActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the index of the group whose private getId matches the given id, or -1 if no group
     * does.
     */
    private static int groupOf(ExpandableListView list, String id) {
        try {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            java.lang.reflect.Method m = list.getExpandableListAdapter().getGroup(i).getClass().getDeclaredMethod("getId");
            m.setAccessible(true);
            if (id.equals(m.invoke(list.getExpandableListAdapter().getGroup(i)))) return i;
        }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return -1;
    }

    /** The id of the listed question with that content. */
    private static String questionId(ExpandableListView list, String content) throws Exception {
        // Matches on each group's private getContent and returns the first match's getId.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            Object group = list.getExpandableListAdapter().getGroup(i);
            java.lang.reflect.Method id = group.getClass().getDeclaredMethod("getId");
            java.lang.reflect.Method text = group.getClass().getDeclaredMethod("getContent");
            id.setAccessible(true);
            text.setAccessible(true);
            if (content.equals(text.invoke(group))) return (String) id.invoke(group);
        }
        throw new AssertionError("no question " + content);
    }

    private String viewerId() {
        // joinId with its first two characters dropped.
        return com.pelvador.uilibs.util.PelvadorUtil.joinId.substring(2);
    }
}
