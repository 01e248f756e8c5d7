package com.daltedex.module_callershow.net;

import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Caller show calls: the category tabs and the shows of one category, page by page.
 */
public interface CallerService {

    String PARAM_TOKEN = "_token";

    /**
     * Category tabs of the caller show home.
     */
    @GET("/yellowpage_v3/matrix_general/callershow/show_categories")
    Observable<BaseResponse<ShowCategoryModel>> getShowCategories(@Query(PARAM_TOKEN) String token,
                                                                 @Query("type") String type);

    /**
     * Shows of one category; pageNum starts at 1, the reply tells whether a next page exists.
     */
    @GET("/yellowpage_v3/matrix_general/callershow/show_list")
    Observable<BaseResponse<ShowListModel>> getShowList(@Query(PARAM_TOKEN) String token,
                                                       @Query("cat_id") int catId,
                                                       @Query("page_num") int pageNum);
}
