/*
 * Robolectric tests of the pet switch on the entrance page. They open the tab screen as a new user
 * and poll the sound page's first category title on the main looper until it shows the cat or dog
 * list. One test follows the switch over both inner pages and a remade view. The other uses
 * latches to hold the dog request and checks that its late answer does not replace the cat sounds.
 */
package com.daltedex.feature;

import static com.daltedex.AppTestUtil.fragment;
import static com.daltedex.AppTestUtil.holdNextServerCall;
import static com.daltedex.AppTestUtil.idle;
import static com.daltedex.AppTestUtil.openTabScreen;
import static com.daltedex.AppTestUtil.remakeView;
import static com.daltedex.AppTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.feature.entrances.AudioTranslateFragment;
import com.daltedex.feature.entrances.CatAudioFragment;
import com.daltedex.feature.widget.DiscoverTabsView;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.funny.catplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EntranceFragmentTest {

    @Before
    public void setUp() {
        // Before each test, brings up a fresh stub server and registers the stub sound with the
        // shadowed MediaPlayer.
        CatTab.setUp();
    }

    /**
     * Gives null while the row list is missing or empty, so a wait can poll it before any sounds
     * arrive.
     */
    private static String firstCategory(View soundPage) {
        ViewGroup rows = soundPage.findViewById(R.id.ll_cat_audio);
        return rows == null || rows.getChildCount() == 0 ? null
                : ((TextView) rows.getChildAt(0).findViewById(R.id.tv_cat_name)).getText().toString();
    }

    @Test
    public void switchSwapsCatAndDogOnBothPages() {
        TPDTabActivity tab = openTabScreen();
        View entrance = fragment(tab, EntranceFragment.class).getView();
        View sounds = fragment(tab, CatAudioFragment.class).getView();
        // the tab titles sit in the row that is the tabs view's first child
        ViewGroup tabs = (ViewGroup) ((DiscoverTabsView) entrance.findViewById(R.id.tab_layout)).getChildAt(0);
        assertEquals("逗宠物", ((TextView) tabs.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("宠物翻译器", ((TextView) tabs.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The categories fill in after the page shows, so the title is polled until the cat list
        // is in.
        waitFor("cat sounds", () -> "热门逗猫".equals(firstCategory(sounds)));

        ImageView type = entrance.findViewById(R.id.iv_type);
        View loading = entrance.findViewById(R.id.lav_exchange_pet);
        // The tap switches the type at once: the icon becomes the dog drawable and the switch
        // animation shows before the dog sounds arrive.
        type.performClick();
        assertEquals(R.drawable.type_dog, shadowOf(type.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor("dog sounds", () -> "逗狗必备".equals(firstCategory(sounds)));
        // the switch animation plays once and then goes away
        waitFor("animation end", () -> loading.getVisibility() == View.GONE);

        // the translator page takes the dog when it is shown
        tabs.getChildAt(1).performClick();
        // Runs what the tab click posted, so the inner pager's current item is set before it is
        // read.
        idle(0);
        assertEquals(1, ((ViewPager) entrance.findViewById(R.id.container_vp)).getCurrentItem());
        View translator = fragment(tab, AudioTranslateFragment.class).getView();
        assertEquals("录制狗子", ((TextView) translator.findViewById(R.id.tv_pet)).getText().toString());

        // A second tap goes back to the cat, and the translator, which is already shown, updates
        // at once.
        type.performClick();
        assertEquals(R.drawable.type_cat, shadowOf(type.getDrawable()).getCreatedFromResId());
        assertEquals("录制主子", ((TextView) translator.findViewById(R.id.tv_pet)).getText().toString());
        // back on the sounds page, it follows the cat again
        tabs.getChildAt(0).performClick();
        waitFor("cat sounds again", () -> "热门逗猫".equals(firstCategory(sounds)));

        // the page's view made anew shows its pages again, and the switch reaches them
        EntranceFragment entranceFragment = fragment(tab, EntranceFragment.class);
        // Detaches and reattaches the entrance page, so its view and its iv_type are new; the old
        // view references are not used after this.
        remakeView(entranceFragment);
        View again = entranceFragment.getView();
        waitFor("cat sounds in the new view", () -> "热门逗猫".equals(firstCategory(again)));
        again.findViewById(R.id.iv_type).performClick();
        waitFor("dog sounds in the new view", () -> "逗狗必备".equals(firstCategory(again)));
    }

    @Test
    public void switchingBackBeforeTheDogSoundsArriveKeepsTheCatSounds() throws Exception {
        TPDTabActivity tab = openTabScreen();
        View entrance = fragment(tab, EntranceFragment.class).getView();
        View sounds = fragment(tab, CatAudioFragment.class).getView();
        ViewGroup rows = sounds.findViewById(R.id.ll_cat_audio);
        waitFor("cat sounds", () -> rows.getChildCount() > 0);
        // held keeps the next Retrofit call, the dog sound request, from reaching the server, and
        // done is counted down once its answer is on the way.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        holdNextServerCall(held, done);
        entrance.findViewById(R.id.iv_type).performClick();
        // The row shown before the second tap, so the wait can see when the rows are rebuilt for
        // the cat.
        View before = rows.getChildAt(0);
        entrance.findViewById(R.id.iv_type).performClick();
        waitFor("the cat sounds again", () -> rows.getChildAt(0) != before);

        // the dog sounds asked for first come last
        held.countDown();
        // Ten seconds bound the wait for the held call, and idle(10) then runs what its answer
        // posted to the main looper.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle(10);
        assertEquals("热门逗猫", firstCategory(sounds));
    }
}
