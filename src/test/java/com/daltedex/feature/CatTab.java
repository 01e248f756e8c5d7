package com.daltedex.feature;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.AppTestUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.module_callershow.CallerEntry;
import com.funny.catplay.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test support for the cat play tab, the first tab of the tab screen (AppTestUtil.openTabScreen).
 */
public class CatTab {
    public static final int SOUND_MS = 3000;

    /** Stub server up and fresh; its sound playable by the shadowed MediaPlayer. */
    public static void setUp() {
        AppTestUtil.startServer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NetHandler.getBaseUrl() + "stub/files/meow.wav"), new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
    }

    /** The play count the server has now for a sound of the cat home category i. */
    public static int serverPlayCount(int i, String title) {
        for (HomeDataModel.HomeData.Data data : NetHandler.createService(CatService.class)
                .getHomeData(CallerEntry.getToken()).toBlocking().first().result.homeDataList.get(i).dataList) {
            if (title.equals(data.title)) {
                return data.playCount;
            }
        }
        throw new AssertionError(title);
    }

    /** The item view of sound j in category row i of the sound page. */
    public static View sound(View soundPage, int i, int j) {
        View row = ((ViewGroup) soundPage.findViewById(R.id.ll_cat_audio)).getChildAt(i);
        return ((ViewGroup) row.findViewById(R.id.grid_view)).getChildAt(j);
    }
}
