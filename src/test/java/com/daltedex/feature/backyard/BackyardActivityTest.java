/*
 * Drives the backyard feature the way a new user reaches it, from the tab screen's Me tab into
 * BackyardActivity, against the server AppTestUtil starts before each test. Small helpers find
 * views and dialogs, wait on conditions and move both clocks; adopt() is the shared starting point
 * for every test after the first. Dialogs are found by fragment tag, and reward videos are played
 * by building the RewardActivity the yard asked for and handing its result back. Each test keeps
 * one yard controller in a field, which tearDown winds down.
 */
package com.daltedex.feature.backyard;

import static com.daltedex.AppTestUtil.FRAME_MS;
import static com.daltedex.AppTestUtil.fragment;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.openTabScreen;
import static com.daltedex.AppTestUtil.opened;
import static com.daltedex.AppTestUtil.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.AppTestUtil;
import com.daltedex.feature.ad.RewardActivity;
import com.daltedex.feature.usage.AdConstant;
import com.daltedex.smartdialer.v6.MeFragment;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The backyard as a new user plays it: launcher, Me tab, backyard, with the stub server's game.
 * The server's timers run on the wall clock and the yard's on the looper clock, so waits pass both.
 */
@RunWith(RobolectricTestRunner.class)
public class BackyardActivityTest {

    /**
     * Controller of the yard now open; enter() replaces it, so after a test reopens the yard
     * tearDown winds down only the latest one.
     */
    private ActivityController<BackyardActivity> yard;
    /**
     * Root view of the Me tab, kept after open() so enter() can tap the backyard entry again once
     * the yard has been destroyed.
     */
    private View me;

    @Before
    public void setUp() {
        // Every test needs the server running before the first screen loads its data.
        AppTestUtil.startServer();
    }

    @After
    public void tearDown() {
        // Null when a test failed before open() built the yard, so there is nothing to wind down.
        if (yard != null) {
            yard.pause().stop().destroy();
        }
    }

    /** Waits a frame at a time, long enough for the server's timers. */
    private static void waitFor(BooleanSupplier condition) {
        // Polls the condition once per frame under AppTestUtil's bound of 1500; the label names
        // what was awaited when the wait runs out.
        AppTestUtil.waitFor("the yard", FRAME_MS, 1500, condition);
    }

    /** Lets the seconds pass for the server and for the yard's countdowns. */
    private static void pass(int seconds) throws Exception {
        // The real sleep lets the server's wall-clock timers run out, and idling the looper by the
        // same span runs the yard's countdowns. For example, pass(3) sleeps 3000 ms, then moves
        // the looper 3000 ms, then one more frame so views updated by the last tick are drawn.
        Thread.sleep(seconds * 1000L);
        idle(seconds * 1000L);
        idle(FRAME_MS);
    }

    /** Launcher, landing page, Me tab, backyard entry. */
    private BackyardActivity open() {
        TPDTabActivity tab = openTabScreen();
        idle(FRAME_MS);
        // Index 2 is the Me tab; the idle after the tap lets the tab switch and the fragment's
        // view be created before its view is read.
        tapTab(tab, 2);
        idle(FRAME_MS);
        me = fragment(tab, MeFragment.class).getView();
        return enter();
    }

    /** Taps the Me tab's backyard entry. */
    private BackyardActivity enter() {
        // The click only records a started intent; the yard is then built from the intent opened()
        // returns, so the extras the Me tab put in reach the activity.
        me.findViewById(R.id.ll_me_backyard).performClick();
        // frames only as the clock moves: the cat's looping animation would move it on at every idle
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start, resume and makes the activity visible, so its first server
        // fetch begins here.
        yard = Robolectric.buildActivity(BackyardActivity.class, opened(BackyardActivity.class)).setup();
        return yard.get();
    }

    private View view(int id) {
        return yard.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle(FRAME_MS);
    }

    /** The dialog now shown under the tag. */
    private DialogFragment dialog(final String tag) throws Exception {
        // Waits until the fragment exists and its view has been created, since helpers read views
        // from dialog.getView() straight away.
        waitFor(() -> {
            Fragment f = yard.get().getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        // The cast fails if the tag belongs to a fragment that is not a DialogFragment.
        return (DialogFragment) yard.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean shown(String tag) {
        // One frame lets pending fragment transactions commit, so a dismissed dialog is gone and a
        // just-shown one is present. This checks presence under the tag, not visibility.
        idle(FRAME_MS);
        return yard.get().getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private void waitText(final int id, final String expected) throws Exception {
        waitFor(() -> expected.equals(text(id)));
    }

    /** A countdown label of the server's seconds; the first tick may already show one less. */
    private static void assertCountdown(int seconds, String label) {
        // Only single-digit seconds match this format. For seconds = 3 the label may be "00:03"
        // or, if the first tick has run, "00:02".
        assertTrue(label, label.equals("00:0" + seconds) || label.equals("00:0" + (seconds - 1)));
    }

    private void waitCountdown(final int id, int seconds) throws Exception {
        // Waits for the countdown view to appear, then checks its label once.
        waitFor(() -> view(id).getVisibility() == View.VISIBLE);
        assertCountdown(seconds, text(id));
    }

    private static String toast() {
        // The yard's toasts use a custom view, so the text is read from its tv_msg; this throws if
        // no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    private String string(int id) {
        return yard.get().getString(id);
    }

    private static int resId(ImageView view) {
        // Compares images by the drawable resource they were inflated from, since drawables
        // themselves cannot be compared.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Plays the reward video the yard asked for (tu), returns its result and waits for the refetch. */
    private void watchVideo(int tu) throws Exception {
        // Takes the next activity the yard started for a result, which must be the reward screen
        // carrying this video's tu under TT_TAG_TU; a missing extra reads as 0 and fails the
        // check.
        ShadowActivity.IntentForResult ad = shadowOf(yard.get()).getNextStartedActivityForResult();
        assertEquals(RewardActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals(tu, ad.intent.getIntExtra("TT_TAG_TU", 0));
        // Pausing mirrors the reward screen covering the yard, so the result arrives while the
        // yard is paused and resume then runs its refresh.
        yard.pause();
        Activity reward = Robolectric.buildActivity(RewardActivity.class, ad.intent).setup().get();
        idle(FRAME_MS);
        // The reward screen finishes itself during setup, so its result code and data are already
        // set when they are handed back.
        assertTrue(reward.isFinishing());
        shadowOf(yard.get()).receiveResult(ad.intent, shadowOf(reward).getResultCode(), shadowOf(reward).getResultIntent());
        ((TextView) view(R.id.tv_title)).setText("");
        yard.resume();
        waitFor(() -> text(R.id.tv_title).length() > 0);
    }

    /** Passes the guidance and adopts a cat of the first type. */
    private void adopt(String name) throws Exception {
        open();
        waitFor(() -> view(R.id.fl_guidance).getVisibility() == View.VISIBLE);
        // Five taps: four walk through the five tips and the fifth closes the guidance, after
        // which the adopt dialog opens.
        for (int i = 0; i < 5; i++) {
            view(R.id.fl_guidance).performClick();
        }
        DialogFragment adopt = dialog("AdoptDialog");
        ((EditText) adopt.getView().findViewById(R.id.et_name)).setText(name);
        // The default cat type is kept, which the feeding test later sees as the jiafei head
        // picture.
        click(adopt, R.id.tv_action);
        // The yard title is built from the chosen name, so it appears only after the adoption has
        // reached the server and the yard has been refetched.
        waitText(R.id.tv_title, name + "的后院");
    }

    @Test
    public void newUserIsGuidedThenAdoptsACat() throws Exception {
        open();
        final View guidance = view(R.id.fl_guidance);
        waitFor(() -> guidance.getVisibility() == View.VISIBLE);
        // The five tips in the order the guidance shows them; each tap hides the current tip and
        // shows the next.
        int[] tips = {R.id.ll_tip_0, R.id.tv_tip_1, R.id.tv_tip_2, R.id.tv_tip_3, R.id.tv_tip_4};
        assertEquals(View.VISIBLE, view(tips[0]).getVisibility());
        for (int i = 1; i < tips.length; i++) {
            guidance.performClick();
            assertEquals(View.GONE, view(tips[i - 1]).getVisibility());
            assertEquals(View.VISIBLE, view(tips[i]).getVisibility());
        }
        guidance.performClick();
        assertEquals(View.GONE, guidance.getVisibility());

        DialogFragment adopt = dialog("AdoptDialog");
        EditText name = adopt.getView().findViewById(R.id.et_name);
        // With an empty name the action is refused with a toast and the dialog stays.
        click(adopt, R.id.tv_action);
        assertEquals("请给小猫咪起个名字吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown("AdoptDialog"));
        // only letters, digits and Chinese are kept; Chinese counts twice towards the 10
        name.setText("Mi mi!");
        assertEquals("Mimi", name.getText().toString());
        // typing over a selection: only the text that stays counts
        name.setText("abcdefghij");
        // Replacing "cdefghij" with two Chinese characters leaves "ab" (2) plus 2 × 2 = 6 of the
        // 10 allowed, so the edit is kept.
        name.getText().replace(2, 10, "咪咪");
        assertEquals("ab咪咪", name.getText().toString());
        name.setText("小猫咪");
        // "小猫咪" already counts 6, and "ab12c" would add 5 for 11, over 10, so the whole append is
        // dropped rather than cut short.
        name.append("ab12c");
        assertEquals("小猫咪", name.getText().toString());
        // Picking the ll_md type is checked below through the meiduan head picture; the test also
        // expects tv_jf to be disabled afterwards.
        click(adopt, R.id.ll_md);
        assertFalse(adopt.getView().findViewById(R.id.tv_jf).isEnabled());
        click(adopt, R.id.tv_action);

        waitText(R.id.tv_title, "小猫咪的后院");
        assertFalse(shown("AdoptDialog"));
        assertEquals(R.drawable.meiduan, resId((ImageView) view(R.id.iv_head)));
        // A new cat starts at level 0 with 0 of the 20 growth points and 60 g of food, its bowl
        // empty.
        assertEquals("Lv.0", text(R.id.tv_level));
        assertEquals("0/20", text(R.id.tv_grow));
        assertEquals("60g", text(R.id.tv_feed));
        assertEquals(R.drawable.cat_bowl_null, resId((ImageView) view(R.id.iv_bowl)));
        assertEquals(string(R.string.cp_string_get_food), text(R.id.tv_reward));
        final LottieAnimationView cat = (LottieAnimationView) view(R.id.lav_cat_0_5);
        assertEquals(View.VISIBLE, cat.getVisibility());
        assertEquals(View.GONE, view(R.id.lav_cat_6_7).getVisibility());
        // The cat's animation loads without blocking; waiting for its composition shows the
        // looping animation was set up.
        waitFor(() -> cat.getComposition() != null);
    }

    @Test
    public void feedGrowsTheCatUntilFoodAndFeedsRunOut() throws Exception {
        adopt("咪咪");
        assertEquals(R.drawable.jiafei, resId((ImageView) view(R.id.iv_head)));
        // One feed gives 10 growth points and takes 20 g: 0/20 becomes 10/20 and 60 g becomes 40
        // g, and the bowl shows a 3-second eating countdown.
        view(R.id.iv_feed).performClick();
        DialogFragment grow = dialog("GetGrowDialog");
        assertEquals("10", text(grow, R.id.tv_grow));
        assertEquals("10/20", text(R.id.tv_grow));
        assertEquals("40g", text(R.id.tv_feed));
        assertCountdown(3, text(R.id.tv_bowl));
        assertEquals(R.drawable.cat_bowl, resId((ImageView) view(R.id.iv_bowl)));
        click(grow, R.id.tv_action);
        assertFalse(shown("LevelUpDialog"));
        // A feed during the countdown is refused with a toast.
        view(R.id.iv_feed).performClick();
        assertEquals(string(R.string.cp_is_feeding), toast());

        // the second feed fills the level and brings a surprise, claimed after its video
        pass(3);
        assertEquals(View.GONE, view(R.id.tv_bowl).getVisibility());
        view(R.id.iv_feed).performClick();
        // The second feed brings growth to 20/20, which reaches the level, so closing the growth
        // dialog opens the level-up dialog.
        click(dialog("GetGrowDialog"), R.id.tv_action);
        DialogFragment levelUp = dialog("LevelUpDialog");
        assertEquals("恭喜升级Lv.1", text(levelUp, R.id.tv_title));
        assertEquals("Lv.1", text(R.id.tv_level));
        click(levelUp, R.id.tv_action);
        DialogFragment surprise = dialog("SurpriseDialog");
        // The surprise's first action plays a video; after it the same button claims, giving 15
        // points toward the 30 of level 1.
        click(surprise, R.id.tv_action);
        watchVideo(AdConstant.TU_SURPRISE);
        assertEquals("领取", text(surprise, R.id.tv_action));
        click(surprise, R.id.tv_action);
        waitText(R.id.tv_grow, "15/30");
        assertEquals("15", text(dialog("GetGrowDialog"), R.id.tv_grow));
        click(dialog("GetGrowDialog"), R.id.tv_action);

        pass(3);
        view(R.id.iv_feed).performClick();
        // The third feed uses the last 20 g (60 − 3 × 20 = 0) and brings growth to 25/30.
        waitText(R.id.tv_feed, "0g");
        click(dialog("GetGrowDialog"), R.id.tv_action);
        // too little food: its work button opens the work dialog, its video brings quick food
        view(R.id.iv_feed).performClick();
        DialogFragment noFood = dialog("FoodNotEnoughDialog");
        // The not-enough dialog offers 30 g, the same amount the video's food dialog gives below.
        assertEquals("30g", text(noFood, R.id.tv_food_amount));
        click(noFood, R.id.tv_action);
        click(dialog("WorkDialog"), R.id.iv_close);
        view(R.id.iv_feed).performClick();
        click(dialog("FoodNotEnoughDialog"), R.id.tv_left);
        watchVideo(AdConstant.TU_FOOD_NOT_ENOUGH);
        DialogFragment food = dialog("GetFoodDialog");
        assertEquals("30g", text(food, R.id.tv_food_amount));
        click(food, R.id.tv_action);
        waitText(R.id.tv_feed, "30g");

        // the fourth feed raises the level again and brings another surprise, left closed
        pass(3);
        view(R.id.iv_feed).performClick();
        click(dialog("GetGrowDialog"), R.id.tv_action);
        // The fourth feed takes growth from 25 to 35 of 30, so it levels up again; closing the
        // surprise skips its reward.
        click(dialog("LevelUpDialog"), R.id.tv_action);
        click(dialog("SurpriseDialog"), R.id.iv_close);
        // 30 g − 20 g leaves 10 g, again too little, so a second video brings 30 g more for 40 g.
        assertEquals("10g", text(R.id.tv_feed));
        view(R.id.iv_feed).performClick();
        click(dialog("FoodNotEnoughDialog"), R.id.tv_left);
        watchVideo(AdConstant.TU_FOOD_NOT_ENOUGH);
        click(dialog("GetFoodDialog"), R.id.tv_action);
        waitText(R.id.tv_feed, "40g");
        // five feeds a day: the fifth leaves the bowl full for the day
        pass(3);
        view(R.id.iv_feed).performClick();
        click(dialog("GetGrowDialog"), R.id.tv_action);
        // The fifth feed of the day marks the bowl as full, and any further feed opens the limit
        // dialog instead.
        assertEquals("吃饱了", text(R.id.tv_bowl));
        view(R.id.iv_feed).performClick();
        assertTrue(shown("FeedLimitDialog"));
    }

    @Test
    public void workEndsInFoodToClaim() throws Exception {
        adopt("咪咪");
        view(R.id.iv_work).performClick();
        DialogFragment work = dialog("WorkDialog");
        // Work lasts 4 seconds and pays 50 g.
        assertEquals("00:04", text(work, R.id.tv_work_time));
        assertEquals("50g", text(work, R.id.tv_food_amount));
        // the video first speeds the work up
        click(work, R.id.tv_left);
        // After the speed-up video the work takes 2 seconds instead of 4, which the countdown
        // below checks.
        watchVideo(AdConstant.TU_WORK);
        assertEquals(string(R.string.cp_work_speed_up_done), text(work, R.id.tv_left));
        click(work, R.id.tv_action);
        waitCountdown(R.id.tv_work, 2);
        view(R.id.iv_work).performClick();
        // A tap on work while it runs is refused with a toast.
        assertEquals(string(R.string.cp_is_working), toast());

        pass(2);
        DialogFragment food = dialog("GetFoodDialog");
        assertEquals(View.GONE, view(R.id.tv_work).getVisibility());
        assertEquals("50g", text(food, R.id.tv_food_amount));
        click(food, R.id.tv_action);
        // Claiming adds the 50 g to the starting 60 g.
        waitText(R.id.tv_feed, "110g");
        view(R.id.iv_work).performClick();
        assertNotNull(dialog("WorkDialog"));
    }

    @Test
    public void workEndedWhileAwayIsClaimedOnReturn() throws Exception {
        adopt("咪咪");
        view(R.id.iv_work).performClick();
        click(dialog("WorkDialog"), R.id.tv_action);
        waitCountdown(R.id.tv_work, 4);
        // Back closes the yard while the 4-second work is still running; the controller is
        // destroyed by hand so enter() can build a fresh one.
        view(R.id.iv_back).performClick();
        yard.pause().stop().destroy();

        pass(4);
        // Reopening after the work has ended on the server offers its food at once, without a
        // running countdown.
        enter();
        DialogFragment food = dialog("GetFoodDialog");
        assertEquals("咪咪的后院", text(R.id.tv_title));
        click(food, R.id.tv_action);
        waitText(R.id.tv_feed, "110g");
    }

    @Test
    public void rewardVideoBringsFoodUpToTheDailyLimit() throws Exception {
        adopt("咪咪");
        // Each video gives 20 g, so food goes 80, 100, 120 g; between videos a 3-second wait
        // applies, during which a tap only shows a toast.
        for (int i = 1; i <= 3; i++) {
            assertEquals(string(R.string.cp_string_get_food), text(R.id.tv_reward));
            view(R.id.iv_reward).performClick();
            watchVideo(AdConstant.TU_REWARD);
            DialogFragment food = dialog("GetFoodDialog");
            assertEquals("20g", text(food, R.id.tv_food_amount));
            click(food, R.id.tv_action);
            waitText(R.id.tv_feed, (60 + 20 * i) + "g");
            if (i < 3) {
                assertCountdown(3, text(R.id.tv_reward));
                view(R.id.iv_reward).performClick();
                assertEquals(string(R.string.cp_bonus), toast());
                pass(3);
            }
        }
        // the third reward of the day reaches the limit
        assertTrue(shown("RewardLimitDialog"));
        assertEquals(View.GONE, view(R.id.tv_reward).getVisibility());
        click(dialog("RewardLimitDialog"), R.id.iv_close);
        assertFalse(shown("RewardLimitDialog"));
        // Once the limit is reached, each later tap shows the limit dialog again.
        view(R.id.iv_reward).performClick();
        assertTrue(shown("RewardLimitDialog"));
    }

    @Test
    public void ruleShopPictureAndBack() throws Exception {
        adopt("咪咪");
        view(R.id.tv_rule).performClick();
        click(dialog("RuleDialog"), R.id.iv_close);
        assertFalse(shown("RuleDialog"));
        view(R.id.iv_shop).performClick();
        click(dialog("ComingDialog"), R.id.iv_close);
        // Both the shop and the picture entries open the coming-soon dialog.
        view(R.id.iv_picture).performClick();
        assertTrue(shown("ComingDialog"));
        view(R.id.iv_back).performClick();
        assertTrue(yard.get().isFinishing());
    }

    @Test
    public void offlineTapsOnlyShowTheNetworkToast() throws Exception {
        adopt("咪咪");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the yard treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Clears earlier starts so the null check below sees only what the reward tap would start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view(R.id.iv_feed).performClick();
        assertEquals(string(R.string.cp_network_no_connect), toast());
        view(R.id.iv_reward).performClick();
        // Offline, the reward tap starts no video, the feed opens no dialog and the food stays at
        // 60 g.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(shown("GetGrowDialog"));
        assertEquals("60g", text(R.id.tv_feed));
    }
}
