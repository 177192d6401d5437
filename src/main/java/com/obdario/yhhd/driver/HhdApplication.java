/*
 * Process-wide state for the driver app: the greenDAO session, the location helper, the logged-in
 * user, the token, the server clock offset and a few UI flags. Setup in onCreate runs only in the
 * main process, and other code reaches the instance through the static getHApplication. Token,
 * online status and server time offset are written both to fields and to SessionCache. getToken
 * and getServerTimeOffset reload from SessionCache when their field is null. Login goes through
 * initLoginfo, which fills the user fields, stores the server time offset and marks the user
 * online.
 */
package com.obdario.yhhd.driver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.obdario.entp.activity.ActivityManager2;
import com.obdario.yhhd.driver.bean.LoginInfo;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.DaoMaster;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.service.InitService;
import com.obdario.yhhd.driver.service.LocationHelper;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.c.SessionCache;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.database.Database;

public class HhdApplication extends DefaultApplicationLike {

    private DaoSession daoSession;
    private LocationHelper mLocationService;
    /**
     * Set only by onCreate in the main process, so getHApplication returns null in any other
     * process and before onCreate has run.
     */
    private static HhdApplication mApplication;

    private int onlineStatus = 1;
    private String token;
    /**
     * Local clock minus server clock in milliseconds; null until setServerTime runs or
     * getServerTimeOffset loads it from SessionCache.
     */
    private Long serverTimeOffset;

    private boolean isGrabOrder;//是否在抢单

    /**
     * An empty string means nobody is logged in; hasLogin tests it and clearData resets it to this
     * value.
     */
    private String currentUserId ="";
    private String currentUserName;

    private boolean init = false;
    private boolean initNavi = false;//初始化导航

    private BDLocation nowLocation;

    public HhdApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getAppName(android.os.Process.myPid());
        // getAppName returns null when no running process matches this pid. The name is compared
        // case-insensitively with the package name, so helper processes return here with no
        // database, location helper, Bugly or Umeng set up.
        if(processName == null || !processName.equalsIgnoreCase(getApplication().getPackageName())){
            return;
        }

        // Assigned before the rest of setup so code started from here can already reach this
        // instance through getHApplication.
        mApplication = this;

        // The database and its session are created once here and handed out by getDaoSession; they
        // stay null in processes that returned early above.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplication(), "notes-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        getApplication().startService(new Intent(getApplication(), InitService.class));
        ActivityManager2.getInstance().init(getApplication());
        com.zxy.tiny.Tiny.getInstance()
                .debug(true)
                .init(getApplication());
        //初始化定位服务
        mLocationService = new LocationHelper(getApplication());

        //开启热更新
        Beta.enableHotfix = true;
        //自动下载补丁
        Beta.canAutoDownloadPatch = true;
        //自动合并补丁
        Beta.canAutoPatch = true;
        //补丁加载后不通知用户重启
        Beta.canNotifyUserRestart = false;

        //测试环境标记为开发设备
        Bugly.setIsDevelopmentDevice(getApplication(), ApiUrls.apiBase.contains("test"));

        // When the API base contains "test", Bugly gets the test app id and the debug flag;
        // otherwise it gets the production id with the flag off.
        boolean isTest = ApiUrls.apiBase.contains("test");
        String bid = isTest ?"YOUR_BUGLY_TEST_APP_ID": "YOUR_BUGLY_APP_ID";
        Bugly.init(getApplication(), bid, isTest);

        com.umeng.commonsdk.UMConfigure.init(getApplication(), com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Walks the running app processes and returns the process name whose pid matches. It returns
     * null when none matches, or when the lookup for the matching entry throws and the loop finds
     * no other match.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = getApplication().getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // 查询失败的进程会被跳过
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static HhdApplication getHApplication() {
        return mApplication;
    }

    /**
     * Stores the fix, wraps it in a PlaceInfo and sends it as the "PlaceInfo" extra of a local
     * broadcast with action IHHD_ACTION_LOCATION. Only receivers in this process see it; the same
     * PlaceInfo is returned to the caller.
     */
    public PlaceInfo setNowLocation(BDLocation nowLocation) {
        this.nowLocation = nowLocation;
        Intent intent = new Intent("IHHD_ACTION_LOCATION");
        PlaceInfo info = new PlaceInfo(nowLocation);
        intent.putExtra("PlaceInfo", info);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
        return info;
    }

    public BDLocation getNowLocation() {
        return nowLocation;
    }

    /**
     * Does nothing when called before onCreate or outside the main process, because
     * mLocationService is only created there.
     */
    public void requestLocation(LocationHelper.LocationCallback listener) {
        if (mLocationService != null) {
            mLocationService.setListener(listener);
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker so classes held in secondary dex files can be loaded
        // by the calls that follow.
        MultiDex.install(base);
        //安装tinker

        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
        MessageNotifier.getInstance().release();
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI becomes hidden, Glide's memory cache is emptied completely; every level,
        // including this one, is then passed to Glide to trim.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(getApplication()).clearMemory();
        }
        Glide.get(getApplication()).trimMemory(level);
    }

    /**
     * Converts the local clock to server time using the stored offset. Example: at login the local
     * clock reads 1000 and the server sends 400, so the offset is 600; a later local reading of
     * 1500 gives a server time of 900.
     */
    public Long getServerTime() {
       return System.currentTimeMillis()-getServerTimeOffset();
    }

    /**
     * Loaded lazily from SessionCache the first time it is needed and kept in the field until
     * clearData resets it.
     */
    public Long getServerTimeOffset() {
        if (serverTimeOffset == null) {
            serverTimeOffset = SessionCache.getInstance().getServerTimeOffset();
        }
        return serverTimeOffset;
    }

    public void initLoginfo(LoginInfo loginInfo) {
        // saveUser below reads the currentUserId field, so the user id has to be set first. Online
        // status 2 is written last, after the server time offset is stored.
        setCurrentUserId(loginInfo.getConsignor().getUserId());
        setCurrentUserName(loginInfo.getConsignor().getUserName());
        SessionCache.getInstance().saveUser(getApplication(),currentUserId);
        setServerTime(loginInfo.getSystemTime());
        setOnlineStatus(2);
    }

    public void setServerTime(long serverTime) {
        SessionCache.getInstance().setLoginTime(serverTime);
        // The offset is taken against the local clock at the moment the login response is handled.
        serverTimeOffset = System.currentTimeMillis() - serverTime;
        SessionCache.getInstance().setServerTimeOffset(serverTimeOffset);
    }

    /**
     * Keeps the field and SessionCache in step, so getToken returns the same value after
     * clearData.
     */
    public void setToken(String token) {
        this.token = token;
        SessionCache.getInstance().setToken(token);
    }

    public void setOnlineStatus(int status) {
        onlineStatus = status;
        SessionCache.getInstance().setOnlineStatus(status);
    }

    /**
     * Reads the value stored in SessionCache rather than the onlineStatus field.
     */
    public int getOnlineStatus() {
        return SessionCache.getInstance().getOnlineStatus();
    }

    /**
     * Loaded lazily from SessionCache; while SessionCache also has none, every call asks it again.
     */
    public String getToken() {
        if (token == null) {
            token = SessionCache.getInstance().getToken();
        }
        return token;
    }

    /**
     * Clears only in-memory fields. SessionCache keeps its values, so getToken and
     * getServerTimeOffset reload them afterwards.
     */
    public void clearData() {
        token = null;
        serverTimeOffset = null;
        currentUserId = "";
    }

    public void setGrabOrder(boolean isGrabOrder) {
        this.isGrabOrder = isGrabOrder;
    }

    public boolean isGrabOrder() {
        return isGrabOrder;
    }
    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as logged out.
     */
    public boolean hasLogin() {
        return ! TextUtils.isEmpty(currentUserId);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }
    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getApplication()).clearMemory();
    }


    public void setInitNavi(boolean initNavi) {
        this.initNavi = initNavi;
    }

    public boolean isInitNavi() {
        return initNavi;
    }
}
