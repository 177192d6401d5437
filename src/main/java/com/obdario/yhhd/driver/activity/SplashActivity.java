/*
 * Shows a full-screen launch image, asks for location, storage, phone-state and contacts
 * permissions, and then sends the user to the guide pages, the main screen or the login screen.
 * Navigation waits on two gates: delayDone, set by a 1200 ms timer started in initAfterPermission,
 * and guideDone, set either during init or later by an "Init" or "HHDLogin" EventBus event.
 * Whichever gate opens last calls navigateIfReady. That method shows the guide while the
 * first-start preference is true; otherwise it opens MainActivity for targetType 1 and
 * LoginActivity for any other value. ImagePagerAdapter serves the four guide images, and its last
 * page clears the first-start flag and goes to login.
 */
package com.obdario.yhhd.driver.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.obdario.entp.tablayout.widget.CircleIndicator;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.account.LoginActivity;
import com.obdario.yhhd.driver.activity.navigation.NaviHelper;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.core.StoragePaths;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.timer.SafeHandler;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.PreferenceHelper;
import com.obdario.yhhd.driver.service.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    /**
     * Created in onCreate only when the launch gets past the brought-to-front check; read by every
     * navigation decision and by the last guide page.
     */
    PreferenceHelper prefs;
    /**
     * Screen size in pixels, used to size the Glide loads of the splash image and the guide images
     * to the full display.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Checked in onRequestPermissionsResult so that results for other requests are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 11;

    /**
     * Non-null once initAfterPermission has run. This makes that method run its body only once,
     * although both onCreate and onRequestPermissionsResult can reach it.
     */
    private SafeHandler delayHelper;

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private ImageView splashImage;
    /**
     * The two gates that navigateIfReady needs; both start false, and the code only ever sets them
     * to true.
     */
    private boolean guideDone = false, delayDone = false;
    /**
     * Route taken after login: 1 opens MainActivity, and any other value, including this default
     * of 0, opens LoginActivity. It is set from the arg1 of an HHDLogin event.
     */
    private int targetType = 0;

    // 引导页面图片
    private final int[] guideImages = new int[]{
            R.mipmap.a1,
            R.mipmap.a2,
            R.mipmap.a3,
            R.mipmap.a4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // 避免堆积
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When the launcher brings an existing task to the front, this new splash instance
            // closes at once, so a second copy never starts its own navigation.
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        displayMetrics = getResources().getDisplayMetrics();
        // Registered before any init work so that Init and HHDLogin events reach onEventChange;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        splashImage = (ImageView) findViewById(R.id.iv_splash);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // The indicator tracks the pager's current page; showGuide makes both of them visible.
        indicator.setViewPager(viewPager);

        Glide.with(this).load(R.drawable.appstart_bg).override(displayMetrics.widthPixels, displayMetrics.heightPixels).into(splashImage);

        prefs = new PreferenceHelper(this);
        // If any one of the five permissions is missing, all five are requested together and init
        // resumes in onRequestPermissionsResult; otherwise init starts right away.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_CONTACTS,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_PHONE_STATE,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);

        } else {
            initAfterPermission();
        }
    }

    /**
     * Starts the 1200 ms timer. If the application is already initialised, it also starts the
     * navigation SDK and then either opens the guide gate or starts a login through MainService.
     * If the application is not yet initialised, the Init event does that work later.
     */
    private void initAfterPermission() {
        if (delayHelper == null) {
            JPushInterface.init(this);
            delayHelper = new SafeHandler();
            // When the timer fires it opens its gate, but nothing happens while guideDone is still
            // false. Example: the timer fires at 1200 ms and an HHDLogin event with arg1 1 arrives
            // at 2000 ms, so MainActivity opens at 2000 ms.
            delayHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayDone = true;
                    // targetType is read from the field when the timer fires, so a value set by an
                    // earlier HHDLogin event is used.
                    navigateIfReady(targetType);
                }
            }, 1200);
            HhdApplication app = HhdApplication.getHApplication();
            if (app.isInit()) {
                NaviHelper.getInstance().initNaviSdk(this);
                boolean firstStart = prefs.getBoolean("1hhdc_is_first_start", true);
                boolean guide = prefs.getBoolean("GUIDE_SP_ALL", true);
                // A first start, or a GUIDE_SP_ALL flag that is still true, needs no login, so the
                // gate opens now. With both false the gate stays shut until an HHDLogin event
                // opens it.
                if (firstStart || guide) {
                    guideDone = true;
                } else if (!firstStart && !guide) {
                    JPushInterface.init(this);
                    Intent intent = new Intent(SplashActivity.this, MainService.class);
                    intent.setAction("IHHD_ACTION_LOGIN");
                    startService(intent);
                }
            }
        }
    }

    /**
     * Swaps the splash image for the guide pager and indicator. onBackPressed relies on the splash
     * image being INVISIBLE to tell that the guide is showing.
     */
    private void showGuide() {
        // The view changes run on the UI thread, whatever thread the caller is on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                splashImage.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    /**
     * Does nothing until both gates are open, so the timer and each event can call it in any
     * order.
     */
    private void navigateIfReady(int targetType) {
        if (delayDone && guideDone) {
            boolean firstStart = prefs.getBoolean("1hhdc_is_first_start", true);
            // While the first-start flag is still true, the guide is shown instead of moving on;
            // only a tap on the last guide page clears the flag.
            if (firstStart) {
                showGuide();
            } else {
                if (targetType == 1) {
                    ActivityLauncher.startActivity(SplashActivity.this, MainActivity.class);
                } else {
                    ActivityLauncher.startActivity(SplashActivity.this, LoginActivity.class);
                }
                // The splash finishes after starting the next screen, so pressing back there does
                // not return here.
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // A missing location permission only triggers a toast; start-up carries on.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showToast("\u8bf7\u5141\u8bb8\u5730\u5740\u6743\u9650\uff0c\u65b9\u4fbf\u5b9a\u4f4d\uff01");
        }
        // The app directories are created only when both storage permissions are granted.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            StoragePaths.getInstance().createDirs(); // 创建app目录
        } else {
            showToast("\u8bf7\u5141\u8bb8\u8bfb\u5199SD\u5361\u6743\u9650\uff0c\u5426\u5219\u53ef\u80fd\u4f1a\u5bfc\u81f4app\u5f02\u5e38\uff01");
        }
        // Init continues whatever the user answered, denials included.
        initAfterPermission();
    }

    /**
     * Back never reaches super.onBackPressed, so it does nothing while the splash image is
     * visible; only on the guide pages does it ask for confirmation.
     */
    @Override
    public void onBackPressed() {
        // 仅在显示引导页时弹出退出确认
        if (splashImage.getVisibility() == View.INVISIBLE) {
            dialogHelper.showConfirmDialog("\u786e\u8ba4\u9000\u51fa\uff1f", "", true, new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Only a click reported with id 1 sends the logout action to MainService, with
                    // the QIUT extra set to true.
                    if (id == 1) {
                        Intent intent = new Intent(SplashActivity.this, MainService.class);
                        intent.setAction("IHHD_ACTION_LOGOUT");
                        intent.putExtra("QIUT", true);
                        startService(intent);
                    }
                }
            });
        }
    }

    /**
     * Builds one full-screen ImageView for each entry of guideImages; each page is returned as its
     * own key.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imgView = new ImageView(container.getContext());
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 最后页添加点击事件
            if (position == guideImages.length - 1) {
                // Only the last page is clickable: position 3 when there are four images.
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 改变已经浏览启动页的标志
                        prefs.putBoolean("1hhdc_is_first_start", false);
                        // The first-start flag is written before leaving, so the next launch skips
                        // the guide.
                        ActivityLauncher.startActivity(SplashActivity.this, LoginActivity.class);
                        finish();
                        System.gc();
                    }
                });
            }
            container.addView(imgView);
            // The image loads after the view is added to the container, scaled to the screen size.
            Glide.with(SplashActivity.this).load(guideImages[position]).override(displayMetrics.widthPixels, displayMetrics.heightPixels).into(imgView);
            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imgView = (ImageView) object;
            if (imgView != null) {
                // The pending Glide load is cleared before the view is removed, so nothing loads
                // into a detached view.
                Glide.clear(imgView);
                container.removeView((View) object);
            }
        }
    }

    /**
     * Delivered on the main thread. Init does the work that initAfterPermission skips when the
     * application was not yet initialised; HHDLogin opens the guide gate and carries the route to
     * take.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(MessageEvent messageEvent) {
        if (messageEvent.className.equals("Init")) {
            NaviHelper.getInstance().initNaviSdk(SplashActivity.this);
            boolean firstStart = prefs.getBoolean("1hhdc_is_first_start", true);
            boolean guide = prefs.getBoolean("GUIDE_SP_ALL", true);
            // As in initAfterPermission, a first start alone also opens the gate, so the guide can
            // be shown.
            if (firstStart || guide) {
                guideDone = true;
                // Unlike initAfterPermission, this path tries to navigate at once; that only
                // succeeds if the 1200 ms timer has already fired.
                navigateIfReady(targetType);
            } else {
                Intent intent = new Intent(SplashActivity.this, MainService.class);
                intent.setAction("IHHD_ACTION_LOGIN");
                startService(intent);
            }
        } else if (messageEvent.className.equals("HHDLogin")) {
            guideDone = true;
            // arg1 is cast to int; only the value 1 leads to MainActivity.
            targetType = (int) messageEvent.arg1;
            navigateIfReady(targetType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashImage is still null when onCreate returned early for a brought-to-front launch.
        if (splashImage != null) {
            Glide.clear(splashImage);
        }
        EventBus.getDefault().unregister(this);
    }

}
