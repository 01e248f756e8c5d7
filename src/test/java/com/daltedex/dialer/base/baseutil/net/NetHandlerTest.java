package com.daltedex.dialer.base.baseutil.net;

import com.daltedex.feature.model.CatCategoryListModel;
import com.daltedex.feature.model.CatInfo;
import com.daltedex.feature.model.CatService;
import com.daltedex.feature.model.ChooseCatBody;
import com.daltedex.feature.model.FeedCatModel;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.net.CallerService;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetHandlerTest {

    private final String token = CallerEntry.getToken();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void callerServiceReachesTheServerOfTheManifestSetting() {
        CallerService service = NetHandler.createService(CallerService.class);
        BaseResponse<ShowCategoryModel> categories = service.getShowCategories(token, "3").toBlocking().first();
        assertTrue(ResponseUtil.isFine(categories.resultCode));
        ShowCategoryModel.Data hot = categories.result.list.get(1);
        assertEquals("热门", hot.catName);

        BaseResponse<ShowListModel> shows = service.getShowList(token, hot.catId, 1).toBlocking().first();
        assertTrue(ResponseUtil.isFine(shows.resultCode));
        assertTrue(shows.result.hasNext);
        assertEquals(hot.catId, shows.result.list.get(0).catId);
        assertTrue(shows.result.list.get(0).coverUrl.startsWith("http://127.0.0.1:18321/"));
    }

    @Test
    public void catServicePagesACategoryOfTheHomeData() {
        CatService service = NetHandler.createService(CatService.class);
        HomeDataModel.HomeData first = service.getHomeData(token).toBlocking().first().result.homeDataList.get(0);
        assertEquals("热门逗猫", first.catName);

        CatCategoryListModel page1 = service.getSoundList(token, first.catId, 1).toBlocking().first().result;
        CatCategoryListModel page2 = service.getSoundList(token, first.catId, 2).toBlocking().first().result;
        assertTrue(page1.hasNext);
        assertFalse(page2.hasNext);
        assertEquals(first.dataList.get(0).soundID, page1.catSoundList.get(0).soundID);
        assertFalse(page2.catSoundList.isEmpty());
    }

    @Test
    public void backyardCallRefusedBeforeACatIsChosenHasNoResult() {
        CatService service = NetHandler.createService(CatService.class);
        assertFalse(service.catIndex(token, "").toBlocking().first().result.hasCatInfo);
        BaseResponse<FeedCatModel> feed = service.feedCat(token).toBlocking().first();
        assertFalse(ResponseUtil.isFine(feed.resultCode));
        assertNull(feed.result);

        ChooseCatBody body = new ChooseCatBody();
        body.catType = 1;
        body.catName = "咪咪";
        CatInfo cat = service.chooseCat(token, body).toBlocking().first().result.catInfo;
        assertTrue(cat.hasCatInfo);
        assertEquals(-2, cat.leftWorkTime);
        assertEquals(0, cat.leftFeedTime);
        assertEquals(0, cat.leftBonusTime);
        assertEquals(1, service.feedCat(token).toBlocking().first().result.catInfo.feedTimes);
    }
}
