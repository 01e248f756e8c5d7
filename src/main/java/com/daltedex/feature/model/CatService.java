/*
 * Retrofit declaration of the pet feature's backend calls, each returning an RxJava Observable of
 * a BaseResponse around that call's model. Every method sends the token as the _token query
 * parameter. GET calls add query values, while POST calls send a ChooseCatBody, a WorkBody or a
 * String-to-Integer map as a body serialized by the configured converter. Paths start with a
 * slash, so Retrofit resolves them against the host root of its base URL and drops any path the
 * base URL has.
 */
package com.daltedex.feature.model;

import com.daltedex.module_callershow.net.BaseResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * With Retrofit's RxJava adapter, each call issues its HTTP request when the returned Observable
 * is subscribed, not when the method is invoked.
 */
public interface CatService {

    /**
     * Query key shared by every method, so the token goes on each request; Retrofit omits a query
     * parameter whose value is null.
     */
    String PARAM_TOKEN = "_token";

    /**
     * 首页猫咪信息
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/backyard/cat_index")
    Observable<BaseResponse<CatInfo>> catIndex(@Query(PARAM_TOKEN) String token,
                                               @Query("old_user_id") String old_user_id);

    /**
     * 选择猫咪
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/choose_cat")
    Observable<BaseResponse<ChooseCatModel>> chooseCat(@Query(PARAM_TOKEN) String token,
                                                       @Body ChooseCatBody body);

    /**
     * 获取猫咪语音
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_cat_sound_list")
    Observable<BaseResponse<CatCategoryListModel>> getSoundList(@Query(PARAM_TOKEN) String token,
                                                                @Query("cat_id") int catType,
                                                                @Query("page_num") int pageNum);



    /**
     * Dog counterpart of getCatTrans, parsed into DogTransModel's dog_trans field.
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_dog_trans")
    Observable<BaseResponse<DogTransModel>> getDogTrans(@Query(PARAM_TOKEN) String token);

    /**
     * Returns PeopleTransModel; getDogPeopleTrans below shares this model, so both parse the
     * people_trans key.
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_people_trans")
    Observable<BaseResponse<PeopleTransModel>> getPeopleTrans(@Query(PARAM_TOKEN) String token);

    /**
     * Dog counterpart of getPeopleTrans: a sound for the dog.
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_dog_people_trans")
    Observable<BaseResponse<PeopleTransModel>> getDogPeopleTrans(@Query(PARAM_TOKEN) String token);

    /**
     * Paged like getSoundList, and sends the dog category under the same cat_id query key; the
     * reply list is read from dog_sound_list.
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_dog_sound_list")
    Observable<BaseResponse<DogCategoryListModel>> getDogSoundList(@Query(PARAM_TOKEN) String token,
                                                                   @Query("cat_id") int catType,
                                                                   @Query("page_num") int pageNum);


    /**
     * 获取猫咪翻译
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_cat_trans")
    Observable<BaseResponse<CatTransModel>> getCatTrans(@Query(PARAM_TOKEN) String token);

    /**
     * 首页推荐
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_homepage_data")
    Observable<BaseResponse<HomeDataModel>> getHomeData(@Query(PARAM_TOKEN) String token);

    /**
     * Dog counterpart of getHomeData, parsed into the same HomeDataModel shape.
     */
    @GET("/yellowpage_v3/matrix_general/tease_cat/get_dog_homepage_data")
    Observable<BaseResponse<HomeDataModel>> getDogHomeData(@Query(PARAM_TOKEN) String token);

    /**
     * 播放猫咪奖励音
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/play_sound")
    Observable<BaseResponse<PlaySoundModel>> playSound(@Query(PARAM_TOKEN) String token,
                                                       @Body Map<String, Integer> params);

    /**
     * 播放狗狗奖励音
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/play_dog_sound")
    Observable<BaseResponse<PlaySoundModel>> playDogSound(@Query(PARAM_TOKEN) String token,
                                                          @Body Map<String, Integer> params);

    /**
     * 投喂饼干
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/feed_cat")
    Observable<BaseResponse<FeedCatModel>> feedCat(@Query(PARAM_TOKEN) String token);


    /**
     * 快速打工（领取奖励）
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/get_quick_food")
    Observable<BaseResponse<GetWorkRewardModel>> getQuickFood(@Query(PARAM_TOKEN) String token);

    /**
     * 领取打工奖励
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/get_work_reward")
    Observable<BaseResponse<GetWorkRewardModel>> getWorkReward(@Query(PARAM_TOKEN) String token);

    /**
     * 打工
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/work")
    Observable<BaseResponse<WorkModel>> work(@Query(PARAM_TOKEN) String token,
                                             @Body WorkBody body);

    /**
     * 加餐(饼干奖励)
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/bonus")
    Observable<BaseResponse<BonusModel>> bonus(@Query(PARAM_TOKEN) String token
    );

    /**
     * 加餐(亲密奖励)
     */
    @POST("/yellowpage_v3/matrix_general/tease_cat/backyard/feed_bonus")
    Observable<BaseResponse<FeedBonusModel>> feedBonus(@Query(PARAM_TOKEN) String token);


}
