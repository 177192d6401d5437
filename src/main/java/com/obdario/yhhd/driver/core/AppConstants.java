/*
 * Gathers shared integer codes, preference and broadcast key strings, and a few display values for
 * the driver app. Most members are compile-time constants that the compiler copies into the
 * classes that use them, so reading them never initializes this class. Reading currencyLabel or
 * photoLabels does initialize it, and that initialization asks the running application for a
 * string resource.
 */
package com.obdario.yhhd.driver.core;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;

public class AppConstants {
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int NO_VALUE = -1;

    public static final int PAGE_1 = 1;
    /**
     * REQUEST_10 and REQUEST_CODE_10 share a value, as do REQUEST_30 and REQUEST_CODE_30, so they
     * are interchangeable wherever only the number is compared.
     */
    public static final int REQUEST_9 = 9;
    public static final int REQUEST_10 = 10;
    public static final int REQUEST_20 = 20;
    public static final int REQUEST_30 = 30;
    public static final int REQUEST_40 = 40;

    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 =3;

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final int REQUEST_CODE_10 = 10;
    public static final int REQUEST_CODE_30 = 30;

    public static final int RESULT_OK_CODE = 0;

    public static final int CHOICE_1 = 1;
    public static final int CHOICE_2 = 2;

    public static final int GROUP_1 = 1;
    public static final int GROUP_2 = 2;
    public static final int GROUP_3 = 3;
    public static final int GROUP_4 = 4;


    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;
    public static final int ITEM_TYPE_6 = 6;
    public static final int LEVEL_3 = 3;

    /**
     * STATUS_A and STATUS_B share the value 1, so a comparison on the value cannot tell them
     * apart.
     */
    public static final int STATUS_A = 1;
    public static final int STATUS_B = 1;
    public static final int STATUS_C = 2;

    /**
     * Resolved once when the class initializes, so HhdApplication.getHApplication() must already
     * return a live application by then; the string does not change afterwards.
     */
    public static final String currencyLabel = HhdApplication.getHApplication().getApplication().getString(R.string.label_rmb);

    public static final String FIRST_START_KEY = "1hhdc_is_first_start";

    public static final String ACTION_LOCATION = "IHHD_ACTION_LOCATION";

    public static final String ACTION_LOGIN = "IHHD_ACTION_LOGIN";

    public static final String ACTION_LOGINED = "IHHD_ACTION_LOGINED";

    public static final String ACTION_LOGOUT = "IHHD_ACTION_LOGOUT";

    public static final String CLIENT_OPTION = "CLIENT_OPTION";

    public static final String DRIVER_TOKEN = "IHHD_DRIVER_TOKEN";

    public static final String ACTION_RSET = "ACTION_RSET";
    public static final String ACTION_MESSAGE = "ACTION_MESSAGE";
    public static final String ACTION_APPUPDATE = "ACTION_APPUPDATE";
    /**
     * The string value is spelled ACTION_CONSTRACTS, unlike the field name, so anything that
     * compares by value must use that exact spelling.
     */
    public static final String ACTION_CONTRACTS = "ACTION_CONSTRACTS";

    public static final String CLIENT_OPTION_LABEL = "CLIENT_OPTION_LABEL";

    public static final String CLIENT_OPTION_FUELMENU = "CLIENT_OPTION_FUELMENU";

    public static final String CLIENT_OPTION_TRUCK = "CLIENT_OPTION_TRUCK";

    /**
     * The value is APPLICATION_LASTIME, which differs from the field name; CONTACT_LAST_TIME below
     * likewise holds CONTACT_LASTIME.
     */
    public static final String APPLICATION_LAST_TIME = "APPLICATION_LASTIME";

    public static final String CONTACT_LAST_TIME = "CONTACT_LASTIME";

    public static final String GUIDE_SP_ALL = "GUIDE_SP_ALL";
    public static final String GUIDE_SP_HOSTING = "GUIDE_SP_HOSTING";
    public static final String GUIDE_SP_WEBVIEW = "GUIDE_SP_WEBVIEW";

    /**
     * Five photo captions in a fixed order: the four 45-degree corner views, then the odometer
     * dial; an index into this array selects the caption.
     */
    public static final String[] photoLabels = {"左前方45度照","右前方45度照","右后方45度照","左后方45度照","里程表盘"};

    public static final String LAST_MOBILE = "LAST_MOBILE";

}
