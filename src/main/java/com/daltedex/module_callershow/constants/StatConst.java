/*
 * Holds the string constants used as statistics identifiers for the caller-show module. Each is
 * passed as the second argument to StatRecorder.record, with PATH as the first and a count as the
 * third; HomeFragment records KEY_CALLER_SHOW_HOME and KEY_CLICK_MY_CALLER_SHOW_ENTRY this way
 * with a count of 1. The class holds no state and has no methods, so code that records an event
 * only reads these fields. Each KEY_ value spells its constant's name in lower case. The two
 * VALUE_ strings at the end are record values rather than keys.
 */
package com.daltedex.module_callershow.constants;

public class StatConst {
    /**
     * Groups every event recorded through StatRecorder.record in this module, because the callers
     * pass it as the first argument. Changing this string moves all of those events to a different
     * path at once, while the individual keys stay the same.
     */
    public static final String PATH = "path_matrix_catplay";
    /**
     * Keys for the detail page come in plain and _CAT_ID forms, such as DISPLAY_COUNT and
     * DISPLAY_COUNT_CAT_ID. The _CAT_ID forms are separate strings, so a counter broken down by
     * category is stored apart from the overall one and not summed with it.
     */
    public static final String KEY_MY_CALLER_SHOW_PAGE_DISPLAY = "key_my_caller_show_page_display";
    public static final String KEY_CALLER_SHOW_DETAIL_DISPLAY_EVER = "key_caller_show_detail_display_ever";
    public static final String KEY_CALLER_SHOW_DETAIL_PAGE_DISPLAY_COUNT = "key_caller_show_detail_page_display_count";
    public static final String KEY_CALLER_SHOW_DETAIL_PAGES_CONTAINED = "key_caller_show_detail_pages_contained";
    public static final String KEY_CALLER_SHOW_DETAIL_PAGES_CONTAINED_CAT_ID =
            "key_caller_show_detail_pages_contained_cat_id";
    public static final String KEY_CALLER_SHOW_DETAIL_DISPLAY_COUNT_CAT_ID =
            "key_caller_show_detail_display_count_cat_id";
    public static final String KEY_CALLER_SHOW_DETAIL_PAGE_STAY_CAT_ID =
            "key_caller_show_detail_page_stay_cat_id";
    public static final String KEY_CALLER_SHOW_DETAIL_DISPLAY_COMPLETE =
            "key_caller_show_detail_display_complete";
    public static final String KEY_CALLER_SHOW_DETAIL_PAGE_STAY_DURATION =
            "key_caller_show_detail_page_stay_duration";
    /**
     * These four keys are two pairs, each a start key plus a matching _DONE key. Comparing a key
     * with its _DONE partner only works if both are recorded against the same PATH.
     */
    public static final String KEY_SHOW_FIRST_SET = "key_show_first_set";
    public static final String KEY_SHOW_SET = "key_show_set";
    public static final String KEY_SHOW_FIRST_SET_DONE = "key_show_first_set_done";
    public static final String KEY_SHOW_SET_DONE = "key_show_set_done";

    /**
     * Self-upload keys are kept apart from KEY_SHOW_SET and KEY_SHOW_SET_DONE, so setting an
     * uploaded show is not counted among the ordinary set events.
     */
    public static final String KEY_SELF_UPLOAD_SHOW_SET = "key_self_upload_show_set";
    public static final String KEY_SELF_UPLOAD_SHOW_SET_DONE =
            "key_self_upload_show_set_done";
    public static final String KEY_SELF_UPLOAD_SHOW_DELETE = "key_self_upload_show_delete";

    /**
     * Keys for wizard display, wizard clicks, the wizard ringtone, draw-ad requests and entering
     * the show detail page. Each one is an independent string with no pairing.
     */
    public static final String KEY_HAI_WIZARD_SHOW = "key_hai_wizard_show";
    public static final String KEY_HAI_WIZARD_CLICK = "key_hai_wizard_click";
    public static final String KEY_HAI_WIZARD_RINGTONE = "key_hai_wizard_ringtone";
    public static final String KEY_DRAW_AD_REQUEST = "key_draw_ad_request";
    public static final String KEY_SHOW_DETAIL_ENTER = "key_show_detail_enter";

    public static final String KEY_LIKE_CLICK = "key_like_click";
    public static final String KEY_SHARE_ID = "key_share_id";
    public static final String KEY_DRAW_AD_CLICK = "key_draw_ad_click";
    public static final String KEY_CLICK_MY_CALLER_SHOW_ENTRY = "key_click_my_caller_show_entry";

    /**
     * The request keys are split the same way as the detail keys: one counts page requests and the
     * _CAT_ID form tracks requests per category.
     */
    public static final String KEY_CALLER_SHOW_REQUEST_PAGE =
            "key_caller_show_request_page";
    public static final String KEY_CALLER_SHOW_REQUEST_CAT_ID =
            "key_caller_show_request_cat_id";
    /**
     * Dialog and dialer keys come in pairs, one plain and one _FIRST_ variant, for show, ok,
     * cancel and change. Each variant is its own key, so a first-time event can be recorded
     * separately from every occurrence.
     */
    public static final String KEY_DEFAULT_DIALOG_SHOW = "key_default_dialog_show";
    public static final String KEY_DEFAULT_DIALOG_FIRST_SHOW = "key_default_dialog_first_show";
    public static final String KEY_DEFAULT_DIALOG_OK = "key_default_dialog_ok";
    public static final String KEY_DEFAULT_DIALOG_FIRST_OK = "key_default_dialog_first_ok";
    public static final String KEY_DEFAULT_DIALOG_CANCEL = "key_default_dialog_cancel";
    public static final String KEY_DEFAULT_DIALOG_FIRST_CANCEL = "key_default_dialog_first_cancel";
    public static final String KEY_DEFAULT_DIALER_CHANGE = "key_default_dialer_change";
    public static final String KEY_DEFAULT_DIALER_FIRST_CHANGE = "key_default_dialer_first_change";
    public static final String KEY_UPLOAD_MY_CALLER_SHOW_PAGE_DISPLAY = "key_upload_my_caller_show_page_display";
    /**
     * The permission wizard keys use the same plain and _FIRST_ pairing for show and click.
     * KEY_PERMISSION_SETTING and KEY_PERMISSION_SET_CLOSE have no first-time variant.
     */
    public static final String KEY_PERMISSION_WIZARD_SHOW = "key_permission_wizard_show";
    public static final String KEY_PERMISSION_WIZARD_CLICK = "key_permission_wizard_click";
    public static final String KEY_PERMISSION_WIZARD_FIRST_SHOW = "key_permission_wizard_first_show";
    public static final String KEY_PERMISSION_WIZARD_FIRST_CLICK = "key_permission_wizard_first_click";
    public static final String KEY_PERMISSION_SETTING = "key_permission_setting";
    public static final String KEY_PERMISSION_SET_CLOSE = "key_permission_set_close";
    public static final String KEY_TAB_TT_UNLOCK_AD_DONE = "key_tab_tt_unlock_ad_done";
    public static final String KEY_TAB_TT_UNLOCK_AD_REQUEST = "key_tab_tt_unlock_ad_request";
    public static final String KEY_DRAW_AD_PLAY = "key_draw_ad_play";

    /**
     * From here on the trailing comments say which screen or button each key records.
     */
    public static final String KEY_MENU_ITEM_CLICK = "key_menu_item_click";
    public static final String KEY_END_INCOMING_CALL
            = "key_end_incoming_call"; //有preOutgoingCall页面被关闭
    public static final String KEY_INCOMING_CALL
            = "key_incoming_call"; //有PostIncomingCall页面被跳出
    public static final String KEY_SOUND_MUTE = "key_sound_mute"; //来电静音
    public static final String KEY_INCOMING_CALL_SHOW
            = "key_incoming_call_show"; //来电背景秀页面显示
    public static final String KEY_CALLER_SHOW_HOME
            = "key_caller_show_home"; //秀首页主 Fragment 显示
    public static final String KEY_DEFAULT_PAGE_INCOMING =
            "key_default_page_incoming"; //Preset Incoming 页面显示
    public static final String KEY_DEFAULT_PAGE_INCOMING_ANSWER =
            "key_default_page_incoming_answer"; //点击 Preset Incoming 页面中 Answer 按钮
    public static final String KEY_DEFAULT_PAGE_INCOMING_HANGUP =
            "key_default_page_incoming_hangup"; //点击 Preset Incoming 页面中 Hangup 按钮
    public static final String KEY_DEFAULT_PAGE_OUTGOING =
            "key_default_page_outgoing"; //Preset Outgoing 页面显示
    public static final String KEY_SHOW_ANSWER_CLICK =
            "key_show_answer_click"; //点击 show 对方页面中 Answer 按钮
    public static final String KEY_SHOW_HANGUP_CLICK =
            "key_show_hangup_click"; //点击 show 对方页面中 Hangup 按钮
    public static final String KEY_CLICK_CALLER_SHOW_SET_DONE_AD_CLICK =
            "key_click_caller_show_set_done_ad_click";//点击背景秀设置成功页面中 广告
    public static final String KEY_CLICK_TAB_TT_DIALOG_CLOSE =
            "key_click_tab_tt_dialog_close"; //tab tt 解锁指引弹窗 关闭
    public static final String KEY_CLICK_TAB_TT_DIALOG_UNLOCK =
            "key_click_tab_tt_dialog_unlock"; //tab tt 解锁指引弹窗 解锁
    public static final String KEY_RINGTONE_REPLACE = "key_ringtone_replace"; //个性来电替换
    public static final String KEY_RINGTONE_KEEP = "key_ringtone_keep"; //个性来电保留
    public static final String KEY_GRAVITY_BALL_CALLER_SHOW_DETAIL_SHOW
            = "key_gravity_ball_caller_show_detail_show";//重力球展示时更新的背景秀详情页访问
    public static final String KEY_CALLER_SHOW_DETAIL_TRANSPARENT_THEME
            = "key_caller_show_detail_transparent_theme";//从重力球进入 使用透明活动进入背景秀详情页
    public static final String KEY_CALLER_SHOW_DETAIL_TRANSPARENT_THEME_SET_DONE
            = "key_caller_show_detail_transparent_theme_set_done";//在透明主题下 设置背景秀后显示设置完成页
    public static final String KEY_CALLER_SHOW_DETAIL_TRANSPARENT_THEME_CAMERA_PERMISSION
            = "key_caller_show_detail_transparent_theme_camera_permission";
    //在透明主题下跳转到自定义拍照时 检测到相机权限被屏蔽
    //电话联系人通用功能
    public static final String KEY_PERMISSION_TOAST = "key_permission_toast";//性能优化弹窗显示
    public static final String KEY_PERMISSION_NOTI = "key_permission_noti";//性能优化通知显示
    public static final String KEY_CONTACT_SELECT_PAGE_SHOW = "key_contact_select_page_show";//选择通讯录页面显示
    public static final String KEY_CONTACT_SELECT_COUNT = "key_contact_select_count";//选择通讯录人数
    public static final String KEY_CONTACT_TARGET_SELECT = "key_contact_target_select";//选择应用到所有联系人或部分联系人
    /**
     * This and VALUE_CONTACT_TARGET_SPECIAL are the only constants that are not keys. They hold
     * the two choices recorded for KEY_CONTACT_TARGET_SELECT, so code reading that statistic
     * compares against these strings.
     */
    public static final String VALUE_CONTACT_TARGET_DEFAULT = "default";//全部联系人
    public static final String VALUE_CONTACT_TARGET_SPECIAL = "special";//部分联系人

}
