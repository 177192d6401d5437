/*
 * Holds the server addresses the driver app calls, as string constants. Web pages such as
 * protocols, shares and manuals are fixed absolute addresses. Every REST endpoint is built by
 * appending a relative path to apiBase, which is read once from the system property yhhd.api.base
 * and falls back to a built-in default. The endpoint constants are static finals concatenated
 * during class initialization, so they keep whatever apiBase held at that moment. The property
 * must therefore be set before this class is first loaded to take effect.
 */
package com.obdario.yhhd.driver.core;

public class ApiUrls {
    /**
     * These page addresses do not use apiBase, so overriding the yhhd.api.base property leaves
     * them unchanged.
     */
    public static final String PROTOCOL_DRIVER_URL = "https://new.freight.example/protocol/driver";
    public static final String SENIOR_DRIVER_URL = "https://new.freight.example/driver/senior";
    public static final String ONLINE_TRAIN_URL = "https://new.freight.example/driver/online/train";
    public static final String ONLINE_EXAMINE_URL = "https://new.freight.example/driver/online/examine";
    public static final String RECHARGE_PROTOCOL_URL = "https://new.freight.example/protocol/recharge";
    public static final String MEMBER_PROTOCOL_URL = "https://new.freight.example/member/driver/protocol";
    /**
     * The query string stops at platformCode=, so a code has to be concatenated onto the end to
     * form a complete redirect address.
     */
    public static final String CZB_REDIRECT_URL = "http://open.czb365.com/redirection/todo?platformType=YOUR_PLATFORM_TYPE&platformCode=";
    public static final String SHARE_REGISTER_DRIVER_URL = "https://new.freight.example/share/register/driver";
    public static final String SHARE_MEMBER_DRIVER_URL = "https://new.freight.example/share/member/driver";
    public static final String MEMBER_IMAGE_URL = "https://new.freight.example/member/driver/image";
    public static final String MEMBER_ILLUSTRATE_URL = "https://new.freight.example/member/driver/illustrate";
    public static final String ABOUT_URL = "https://new.freight.example/about";
    public static final String PRICE_STANDARD_URL = "https://new.freight.example/price/standard";
    public static final String MANUAL_DRIVER_URL = "https://new.freight.example/manual/driver";

    /**
     * Not final, but assigning it later changes only this field; every constant below was already
     * computed from the value it held at class load. Paths are appended without a separator, so an
     * overriding value must end in a slash: a base of B/ makes USER_LOGIN_URL B/user/login, while
     * B alone gives Buser/login.
     */
    public static String apiBase  = System.getProperty("yhhd.api.base", "https://new.freight.example/app/");
    /**
     * A snapshot of apiBase taken at class initialization; unlike apiBase, it cannot be
     * reassigned.
     */
    public static final String BASE_URL = apiBase;
    public static final String SMS_VERIFY_CODE_URL = apiBase + "sms/verify_code";
    public static final String SMS_CHECK_URL = apiBase + "sms/check";
    public static final String USER_LOGIN_URL = apiBase + "user/login";
    public static final String USER_REGISTER_URL = apiBase + "user/register";
    public static final String USER_PASSWORD_RESET_URL = apiBase + "user/login_password/reset";
    public static final String USER_LOGOUT_URL = apiBase + "user/logout";

    /**
     * Every endpoint shares this one prefix, so pointing the property at another server moves all
     * of them together.
     */
    public static final String DRIVER_LOCATION_URL = apiBase + "driver/location";

    public static final String WITHDRAW_PASSWORD_URL = apiBase + "user/withdraw_password";
    public static final String CHECK_WITHDRAW_PASSWORD_URL = apiBase + "user/check/withdraw_password";

    public static final String ORDER_RECEIVABLE_URL = apiBase + "order/list/receivable";
    public static final String ORDER_ACCEPT_URL = apiBase + "order/accept";
    public static final String ORDER_DRIVER_LIST_URL = apiBase + "order/list/driver";
    public static final String ORDER_ARRIVE_START_URL = apiBase + "order/arrive/start";
    public static final String ORDER_ARRIVE_END_URL = apiBase + "order/arrive/end";
    /**
     * Ends with a slash, so it works as a prefix: appending a segment such as 42 yields
     * order/detail/42 under the base.
     */
    public static final String ORDER_DETAIL_URL = apiBase + "order/detail/";
    public static final String ORDER_CANCEL_URL = apiBase + "order/cancel";
    public static final String ORDER_PRICE_OTHER_URL = apiBase + "order/price/other";
    public static final String ORDER_PRICE_PAY_URL = apiBase + "order/price/accepter/pay";
    public static final String ORDER_DRIVER_URL = apiBase + "order/driver";
    public static final String ORDER_DRIVER_CHANGE_COUNT_URL = apiBase + "order/driver/change/count";

    /**
     * Also a prefix ending in a slash, in the same way as ORDER_DETAIL_URL.
     */
    public static final String PRICE_DETAIL_URL = apiBase + "price/detail/";

    public static final String EVALUATE_STATUS_URL = apiBase + "evaluate/status";
    public static final String EVALUATE_CREATE_URL = apiBase + "evaluate/create";

    public static final String ACCOUNT_URL = apiBase + "account";
    public static final String ACCOUNT_FLOW_LIST_URL = apiBase + "account/flow/list";
    /**
     * ACCOUNT_SUB_URL and ACCOUNT_SUB_URL_2 hold the same string, so either gives the same request
     * address; the trailing slash leaves room for a sub-path.
     */
    public static final String ACCOUNT_SUB_URL = apiBase + "account/";
    public static final String BANK_CARD_URL = apiBase + "account/bank/card";
    public static final String BANK_LIST_URL = apiBase + "account/bank/list";
    public static final String ACCOUNT_SUB_URL_2 = apiBase + "account/";
    public static final String WECHAT_BIND_URL = apiBase + "account/wechat/bind";
    public static final String ALIPAY_BIND_URL = apiBase + "account/alipay/bind";
    public static final String WITHDRAWALS_NEW_URL = apiBase + "account/withdrawals/new";

    public static final String DRIVER_INFO_URL = apiBase + "driver/info";
    /**
     * DRIVER_URL has no trailing slash, unlike ACCOUNT_SUB_URL, so a segment appended to it needs
     * its own separator.
     */
    public static final String DRIVER_URL = apiBase + "driver";
    public static final String DRIVER_ONLINE_TIME_URL = apiBase + "driver/online_time";
    public static final String DRIVER_LICENCE_URL = apiBase + "driver/licence";

    public static final String TRUCK_AD_INFO_URL = apiBase + "driver/truck/ad/info";
    public static final String TRUCK_AD_APPLY_URL = apiBase + "driver/truck/ad/apply";
    public static final String TRUCK_AD_PHOTO_URL = apiBase + "driver/truck/ad/photo";
    public static final String DRIVER_BIRD_RECORD_URL = apiBase + "driver/bird/record";
    public static final String BID_LIST_URL = apiBase + "bid/list";
    public static final String TRUCK_AD_RESTORE_URL = apiBase + "driver/truck/ad/restore";

    public static final String USER_RECOMMEND_URL = apiBase + "user/recommend";

    /**
     * Same path as USER_RECOMMEND_URL, and REFERRAL_SUBMIT_URL aliases this one, so all three
     * constants are equal strings.
     */
    public static final String USER_RECOMMEND_ALT_URL = apiBase + "user/recommend";
    public static final String REFERRAL_SUBMIT_URL = USER_RECOMMEND_ALT_URL;

    public static final String DRIVER_CHECK_URL = apiBase + "driver/check";

    public static final String MEMBER_FEE_PAY_URL = apiBase + "account/pay/memberfee";
    public static final String MEMBER_TEAM_FEE_URL = apiBase + "driver/member/team/fee";
    public static final String MEMBER_INVITE_URL = apiBase + "driver/member/invite";
    public static final String MEMBER_TEAM_INCOME_TODAY_URL = apiBase + "driver/member/team/income/today";
    public static final String MEMBER_TEAM_FEE_DETAIL_URL = apiBase + "driver/member/team/fee/detail";
    public static final String MEMBER_TEAM_FEE_FLOW_URL = apiBase + "driver/member/team/fee/flow";
    public static final String MEMBER_TEAM_ORDER_DETAIL_URL = apiBase + "driver/member/team/order/detail";
    public static final String MEMBER_INVITE_AGREE_URL = apiBase + "driver/member/invite/agree";
    public static final String MEMBER_INVITE_DISAGREE_URL = apiBase + "driver/member/invite/disagree";

    public static final String DEPOSIT_REFUND_URL = apiBase + "account/deposit/refund";
    public static final String DEPOSIT_PAY_URL = apiBase + "account/deposit/pay";
    public static final String DEPOSIT_INFO_URL = apiBase + "account/deposit/info";

    public static final String MESSAGE_LIST_URL = apiBase + "system/message/list";
    public static final String PROVINCE_LIST_URL = apiBase + "system/province/list";
    public static final String PROVINCE_CITY_LIST_URL = apiBase + "system/province/city/list";
    public static final String CITY_AREA_LIST_URL = apiBase + "system/city/area/list";
    public static final String CITY_LIST_URL = apiBase + "system/city/list";
    public static final String NOTICE_REPEAT_LIST_URL = apiBase + "system/notice/repeat/list";
    public static final String CHECK_UPDATE_URL = apiBase + "system/checkUpdate";
    public static final String SYSTEM_DEVICE_URL = apiBase + "system/device";
    public static final String CONFIG_LIST_URL = apiBase + "system/config/list";
    public static final String NOTICE_LIST_URL = apiBase + "system/notice/list";

    /**
     * Equal to MESSAGE_LIST_URL; both resolve to system/message/list under the base.
     */
    public static final String MESSAGE_LIST_ALT_URL = apiBase + "system/message/list";
    public static final String NOTICE_URL = apiBase + "system/notice";
    public static final String MESSAGE_RECEIVED_URL = apiBase + "system/message/received";

    public static final String COMPLAIN_CREATE_URL = apiBase + "feedback/complain/create";
    public static final String FEEDBACK_CREATE_URL = apiBase + "feedback/create";
    public static final String EVALUATE_SHARE_URL = apiBase + "evaluate/share";
    public static final String EVALUATE_SHARE_CALLBACK_URL = apiBase + "evaluate/share/callback";

    public static final String MALL_INDEX_URL = apiBase + "mall/index";
    public static final String MALL_TRUCKS_LIST_URL = apiBase + "mall/trucks/list";

    public static final String SECOND_HAND_PUBLISH_URL = apiBase + "mall/second_hand_truck/seller/publish";
    public static final String SECOND_HAND_SELLER_DETAIL_URL = apiBase + "mall/second_hand_truck/seller/transdetail";
    public static final String BUYER_COLLECT_URL = apiBase + "mall/buyer/collect";

    /**
     * Equal to BUYER_COLLECT_URL. The new-truck detail and book constants and the second-hand
     * seller and buyer-transdetail constants that follow end in a slash and act as prefixes for an
     * appended segment.
     */
    public static final String BUYER_COLLECT_ALT_URL = apiBase + "mall/buyer/collect";
    public static final String NEW_TRUCK_DETAIL_URL = apiBase + "mall/new_truck/detail/";
    public static final String NEW_TRUCK_BOOK_URL = apiBase + "mall/new_truck/book/";
    public static final String SECOND_HAND_SUGGEST_PRICE_URL = apiBase + "mall/second_hand_truck/buyer/suggestprice";
    public static final String SECOND_HAND_OFFER_URL = apiBase + "mall/second_hand_truck/buyer/offer";
    public static final String SECOND_HAND_SELLER_URL = apiBase + "mall/second_hand_truck/seller/";
    public static final String SECOND_HAND_BUYER_DETAIL_URL = apiBase + "mall/second_hand_truck/buyer/transdetail/";
    public static final String SECOND_HAND_BUYER_REPORT_URL = apiBase + "mall/second_hand_truck/buyer/report";

    public static final String APPLICATION_LIST_URL = apiBase + "system/application_list";
    public static final String ADDRESS_LIST_URL = apiBase + "system/address_list";
    public static final String USER_PULLNEW_URL = apiBase + "user/pullnew";
    public static final String FUEL_FILLING_URL = apiBase + "system/fuel_filling";

}
