package com.daltedex.feature.model;

import com.daltedex.module_callershow.net.BaseResponse;

import java.util.Map;

import retrofit2.b.a;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

import rx.Observable;

/**
 * Every call takes the user token first and returns an Observable of BaseResponse, so no request
 * is made until it is subscribed. Cat and dog variants share most reply types.
 */
public interface CatService {

    /**
     * Name under which every method below sends the token.
     */
    String PARAM_TOKEN = "_token";

    /**
     * 首页猫咪信息
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/cat_index")
    Observable<BaseResponse<CatInfo>> catIndex(@t(a = PARAM_TOKEN) String token,
                                               @t(a = "old_user_id") String old_user_id);

    /**
     * 选择猫咪
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/choose_cat")
    Observable<BaseResponse<ChooseCatModel>> chooseCat(@t(a = PARAM_TOKEN) String token,
                                                       @a ChooseCatBody body);

    /**
     * 获取猫咪语音
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_cat_sound_list")
    Observable<BaseResponse<CatCategoryListModel>> getSoundList(@t(a = PARAM_TOKEN) String token,
                                                                @t(a = "cat_id") int catType,
                                                                @t(a = "page_num") int pageNum);



    /**
     * Dog counterpart of getCatTrans, replying with DogTransModel.
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_dog_trans")
    Observable<BaseResponse<DogTransModel>> getDogTrans(@t(a = PARAM_TOKEN) String token);

    /**
     * Reply holds one peopleTrans string.
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_people_trans")
    Observable<BaseResponse<PeopleTransModel>> getPeopleTrans(@t(a = PARAM_TOKEN) String token);

    /**
     * Dog sounds still send catType under "cat_id", and the items come back in
     * DogCategoryListModel.catSoundList.
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_dog_sound_list")
    Observable<BaseResponse<DogCategoryListModel>> getDogSoundList(@t(a = PARAM_TOKEN) String token,
                                                                   @t(a = "cat_id") int catType,
                                                                   @t(a = "page_num") int pageNum);


    /**
     * 获取猫咪翻译
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_cat_trans")
    Observable<BaseResponse<CatTransModel>> getCatTrans(@t(a = PARAM_TOKEN) String token);

    /**
     * 首页推荐
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_homepage_data")
    Observable<BaseResponse<HomeDataModel>> getHomeData(@t(a = PARAM_TOKEN) String token);

    /**
     * Replies with the same HomeDataModel shape as getHomeData.
     */
    @f(a = "/yellowpage_v3/matrix_general/tease_cat/get_dog_homepage_data")
    Observable<BaseResponse<HomeDataModel>> getDogHomeData(@t(a = PARAM_TOKEN) String token);

    /**
     * 播放猫咪奖励音
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/play_sound")
    Observable<BaseResponse<PlaySoundModel>> playSound(@t(a = PARAM_TOKEN) String token,
                                                       @a Map<String, Integer> params);

    /**
     * 播放狗狗奖励音
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/play_dog_sound")
    Observable<BaseResponse<PlaySoundModel>> playDogSound(@t(a = PARAM_TOKEN) String token,
                                                          @a Map<String, Integer> params);

    /**
     * 投喂饼干
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/feed_cat")
    Observable<BaseResponse<FeedCatModel>> feedCat(@t(a = PARAM_TOKEN) String token);


    /**
     * 快速打工（领取奖励）
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/get_quick_food")
    Observable<BaseResponse<GetWorkRewardModel>> getQuickFood(@t(a = PARAM_TOKEN) String token);

    /**
     * 领取打工奖励
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/get_work_reward")
    Observable<BaseResponse<GetWorkRewardModel>> getWorkReward(@t(a = PARAM_TOKEN) String token);

    /**
     * 打工
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/work")
    Observable<BaseResponse<WorkModel>> work(@t(a = PARAM_TOKEN) String token,
                                             @a WorkBody body);

    /**
     * 加餐(饼干奖励)
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/bonus")
    Observable<BaseResponse<BonusModel>> bonus(@t(a = PARAM_TOKEN) String token
    );

    /**
     * 加餐(亲密奖励)
     */
    @o(a = "/yellowpage_v3/matrix_general/tease_cat/backyard/feed_bonus")
    Observable<BaseResponse<FeedBonusModel>> feedBonus(@t(a = PARAM_TOKEN) String token);


}
