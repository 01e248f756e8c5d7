/*
 * Tests the translator page's record button, its result panel and the permission paths reached
 * from it. setUp follows the app's startup chain to the tab screen, grants the runtime
 * permissions, fixes every media file to 2 seconds and opens page 1, after which frames move only
 * with the test's idles. The Microphone shadow lets tests choose the recorded level or make the
 * recorder fail to start. Each test then presses and releases the button with synthetic touches,
 * moves the looper clock, and checks the panel, the toasts and the activities started.
 */
package com.daltedex.feature.entrances;

import static com.daltedex.AppTestUtil.FRAME_MS;
import static com.daltedex.AppTestUtil.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.AppTestUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.checker.PermissionRequestActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The pet translator page, reached from the program's start. The page's package is instrumented so
 * that its clock is Robolectric's; the microphone is the shadow below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltedex.feature.entrances", shadows = AudioTranslateFragmentTest.Microphone.class)
public class AudioTranslateFragmentTest {

    /**
     * Granted in setUp so a press records without the permission guide; one test denies two of
     * them again.
     */
    private static final String[] RUNTIME = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    /** The microphone: reports the level a test sets, or fails to start. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so they are shared by every recorder and reset in setUp before each test; 5000
         * counts as sound and 300, in one test, as too quiet.
         */
        static int level;
        static boolean broken;

        @Implementation
        @Override
        protected void start() {
            if (broken) {
                // Throws as the platform recorder would when the microphone cannot be opened,
                // which the page answers with the record permission page.
                throw new IllegalStateException("microphone in use");
            }
            super.start();
        }

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }
    }

    private Application app;
    private TPDTabActivity tab;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        AppTestUtil.startServer();
        Microphone.level = 5000;
        Microphone.broken = false;
        // Overlay permission is granted by default; the caller-show test takes it away.
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a 2000 ms duration with no preparation delay, so a sound ends
        // 2 seconds after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Keeps the shadow of the latest player, so a test reads the one the page created last.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RUNTIME);

        // the start, followed as StartApp does, to the tab screen; then the translator page
        Activity activity = Robolectric.buildActivity(TPDStartupActivity.class).setup().get();
        // Follows each started intent until the tab screen is reached; if a step starts nothing,
        // classOf fails on the null intent.
        while (!(activity instanceof TPDTabActivity)) {
            Intent next = started(activity);
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        tab = (TPDTabActivity) activity;
        idle(FRAME_MS);
        AppTestUtil.passWelcome();
        // Drains what the start queued, so later calls to started(tab) return only what a test
        // triggers.
        while (started(tab) != null) {
            // drop what the start opened
        }
        ((ViewPager) tab.findViewById(R.id.container_vp)).setCurrentItem(1);
        idle(FRAME_MS);
        // from here the looping animations must not move the clock by themselves: frames are
        // drawn only as the tests move it
        ShadowChoreographer.setPaused(true);
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Uses the class name in the intent's component, so the intent must name an explicit
            // activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent started(Activity activity) {
        // Checks the application's queue first, then the activity's, since a start can be recorded
        // in either.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null ? next : shadowOf(activity).getNextStartedActivity();
    }

    private static void wait(Duration duration) {
        idle(duration.toMillis());
    }

    private View find(int id) {
        // Searches only within the pager; views outside it, such as the pet switch, are found from
        // the tab activity.
        return tab.findViewById(R.id.container_vp).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private boolean shown(int id) {
        return find(id).getVisibility() == View.VISIBLE;
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and the point is the button's corner; the frame
        // after lets the press or release take effect.
        find(R.id.cp_tv_record).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle(FRAME_MS);
    }

    /** Holds the record button for the given time, then lets go. */
    private void take(Duration hold) {
        touch(MotionEvent.ACTION_DOWN);
        wait(hold);
        touch(MotionEvent.ACTION_UP);
    }

    private void awaitShown(int id) {
        // Polls once per frame under AppTestUtil's bound of 300.
        AppTestUtil.waitFor("view shown", FRAME_MS, 300, () -> shown(id));
    }

    /** The stub server's data file. */
    private static JsonObject data() {
        // Parsed again on each call from the test classpath; the phrases and sound name the tests
        // check come from this file.
        return new JsonParser().parse(new InputStreamReader(AudioTranslateFragmentTest.class
                .getClassLoader().getResourceAsStream("stub-server/data.json"))).getAsJsonObject();
    }

    private static void assertPhrase(String key, String phrase) {
        // Checks the text appears as a quoted element of the array, so a phrase must match one
        // entry in full.
        assertTrue(phrase, data().getAsJsonArray(key).toString().contains("\"" + phrase + "\""));
    }

    private DialogFragment dialog(String tag) {
        // Null when no fragment has this tag.
        return (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pressRecordsWithTheLoadingAnimationAndReleaseShowsTheCatsWords() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(tab.getString(R.string.transcribe_now), text(R.id.cp_tv_record));
        assertTrue(shown(R.id.lav_loading));
        assertFalse(shown(R.id.tv_dialog_btn));

        // 1500 ms is long enough to count as a take; shorter holds are refused in the
        // release-rules test.
        wait(Duration.ofMillis(1500));
        touch(MotionEvent.ACTION_UP);
        assertEquals(tab.getString(R.string.press_transcribe), text(R.id.cp_tv_record));
        awaitShown(R.id.rl_dialog_cat);
        assertPhrase("cat_phrases", text(R.id.tv_dialog_cat));
        assertFalse(shown(R.id.lav_loading));
    }

    @Test
    public void aFailedTranslationResetsThePanelWithAMessage() {
        AppTestUtil.failServerCalls(null);
        take(Duration.ofMillis(1500));
        awaitShown(R.id.tv_dialog_btn);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.lav_loading));
        assertFalse(shown(R.id.rl_dialog_cat));
    }

    @Test
    public void girlCardPlaysTheReturnedSoundWithTheWave() throws Exception {
        find(R.id.rl_card_girl).performClick();
        take(Duration.ofMillis(1500));
        awaitShown(R.id.rl_dialog_girl);
        idle(FRAME_MS);
        // The frame after the reply lets the player start the sound, which is fetched from the
        // server's files by the name in the data file.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        String sound = data().get("sound").getAsString();
        assertEquals(DataSource.toDataSource(NetHandler.getBaseUrl() + "stub/files/" + sound),
                player.getDataSource());

        // the end of the sound ends the wave
        wait(Duration.ofMillis(2100));
        assertFalse(shown(R.id.rl_dialog_girl));
    }

    @Test
    public void cardsResetThePanelAndThePetSwitchChangesPictureTextsAndRequest() throws Exception {
        take(Duration.ofMillis(1500));
        awaitShown(R.id.rl_dialog_cat);

        find(R.id.rl_card_girl).performClick();
        // Choosing a card hides the previous result and moves the check mark.
        assertFalse(shown(R.id.rl_dialog_cat));
        assertTrue(shown(R.id.iv_check_girl));
        assertFalse(shown(R.id.iv_check_cat));
        assertEquals(tab.getString(R.string.transcribe_girl), text(R.id.tv_dialog_btn));

        // The pet switch changes the picture and texts, and the cat card's next result then comes
        // from the dog phrases.
        tab.findViewById(R.id.iv_type).performClick();
        idle(FRAME_MS);
        assertEquals("录制狗子", text(R.id.tv_pet));
        assertEquals("把你的话翻译给狗子听", text(R.id.tv_girl_desc));
        assertEquals(R.drawable.dog_photo, shadowOf(((ImageView) find(R.id.iv_pet)).getDrawable()).getCreatedFromResId());

        find(R.id.rl_card_cat).performClick();
        assertEquals(tab.getString(R.string.transcribe_cat), text(R.id.tv_dialog_btn));
        take(Duration.ofMillis(1500));
        awaitShown(R.id.rl_dialog_cat);
        assertPhrase("dog_phrases", text(R.id.tv_dialog_cat));
    }

    @Test
    public void releaseRulesShortTapQuietTakeAndShortTake() {
        // A 50 ms tap is ignored without a toast, and the panel stays as it was.
        take(Duration.ofMillis(50));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shown(R.id.tv_dialog_btn));

        // At level 300 a long take is refused as too quiet; at 5000 a 600 ms take is refused as
        // too short.
        Microphone.level = 300;
        take(Duration.ofMillis(1500));
        assertEquals(tab.getString(R.string.transcribe_no_ratio), ShadowToast.getTextOfLatestToast());

        Microphone.level = 5000;
        take(Duration.ofMillis(600));
        assertEquals(tab.getString(R.string.transcribe_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.rl_dialog_cat));
    }

    @Test
    public void thirtySecondsEndTheTakeAndSendIt() throws Exception {
        touch(MotionEvent.ACTION_DOWN);
        // 31 seconds passes the 30-second cap, so the take ends and is sent while the finger is
        // still down.
        wait(Duration.ofSeconds(31));
        assertEquals(tab.getString(R.string.transcribe_over_time), ShadowToast.getTextOfLatestToast());
        assertEquals(tab.getString(R.string.press_transcribe), text(R.id.cp_tv_record));
        awaitShown(R.id.rl_dialog_cat);
        // the later lift sends nothing more
        touch(MotionEvent.ACTION_UP);
        assertTrue(shown(R.id.rl_dialog_cat));
    }

    @Test
    public void withoutNetworkNothingRecords() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page refuse to record and show its no-network toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        take(Duration.ofMillis(1500));
        assertEquals("未检测到网络", ShadowToast.getTextOfLatestToast());
        assertEquals(tab.getString(R.string.press_transcribe), text(R.id.cp_tv_record));
        assertFalse(shown(R.id.rl_dialog_cat));
    }

    @Test
    public void missingRuntimePermissionsAreAskedByTheGuideThenTheNextPressRecords() {
        // Denies only these two, so the request activity must ask for exactly two.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        take(Duration.ofMillis(50));
        DialogFragment guide = dialog("PermissionGuideDialog");
        assertNotNull(guide);
        guide.getView().findViewById(R.id.action).performClick();

        Intent askIntent = started(tab);
        assertEquals(PermissionRequestActivity.class.getName(), askIntent.getComponent().getClassName());
        Activity ask = Robolectric.buildActivity(PermissionRequestActivity.class, askIntent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        // The shadow is granted before the result is delivered, so permission checks after it
        // succeed.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(FRAME_MS);

        assertNull(dialog("PermissionGuideDialog"));
        // the finger left the button before the grant: nothing records until it is pressed again
        assertEquals(tab.getString(R.string.press_transcribe), text(R.id.cp_tv_record));
        assertFalse(shown(R.id.lav_loading));
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(tab.getString(R.string.transcribe_now), text(R.id.cp_tv_record));
    }

    @Test
    public void missingCallerShowPermissionsLeadToTheirSystemPages() {
        // Without the overlay permission, a press opens the caller-show permission dialog instead
        // of recording.
        ShadowSettings.setCanDrawOverlays(false);
        take(Duration.ofMillis(50));
        assertEquals(tab.getString(R.string.press_transcribe), text(R.id.cp_tv_record));
        DialogFragment permissionDialog = dialog("AudioTranslatePermissionDialog");
        permissionDialog.getView().findViewById(R.id.action).performClick();

        Intent processIntent = started(tab);
        assertEquals(AccessibilityPermissionProcessHaiLaiDianActivity.class.getName(),
                processIntent.getComponent().getClassName());
        Activity process = Robolectric.buildActivity(AccessibilityPermissionProcessHaiLaiDianActivity.class, processIntent)
                .setup().get();
        // The process activity forwards at once to the overlay settings page for this package.
        Intent system = shadowOf(process).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, system.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), system.getData());
    }

    @Test
    public void aRecorderThatFailsToStartOpensTheRecordPermissionPage() {
        Microphone.broken = true;
        // The recorder's start throws, so no loading shows and the record permission page opens.
        touch(MotionEvent.ACTION_DOWN);
        assertFalse(shown(R.id.lav_loading));
        Intent intent = started(tab);
        assertEquals(RecordPermissionActivity.class.getName(), intent.getComponent().getClassName());

        Activity prompt = Robolectric.buildActivity(RecordPermissionActivity.class, intent).setup().get();
        prompt.findViewById(R.id.tv_go_setting).performClick();
        Intent settings = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        // Going to the app's settings page also closes the prompt.
        assertTrue(prompt.isFinishing());
    }
}
