/*
 * Detects the soft keyboard opening and closing by watching the height of the activity's content
 * view. The constructor requires adjustResize and attaches a global layout listener. That listener
 * records the first measured height, treats any later smaller height as a shown keyboard and any
 * height that is not smaller as a hidden one. Activity, root view and listener are held weakly, so
 * the caller must keep its own listener reference alive. unregister detaches the layout listener
 * again.
 */
package com.obdario.yhhd.driver.activity.evaluate;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {
    private WeakReference<Activity> activityRef;//使用弱引用避免内存泄漏
    private WeakReference<View> rootView;//使用弱引用避免内存泄漏
    private WeakReference<KeyboardListener> listener;//使用弱引用避免内存泄漏

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardWatcher(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        registerLayoutListener();
    }

    /**
     * 设置键盘状态变化的回调
     */
    public void setListener(KeyboardListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * 解除注册，退出当前Activity是要解除注册
     */
    public void unregister() {
        // rootView is set in the constructor, so this only guards against the view having been
        // collected.
        if (rootView.get() == null) {
            return;
        }
        // removeOnGlobalLayoutListener exists from API 16 onward; older releases only have the
        // deprecated spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            //noinspection deprecation
            rootView.get().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    private void registerLayoutListener() {
        // Without adjustResize the content view does not shrink when the keyboard appears, so the
        // height comparison would never detect it.
        if (!isAdjustResizeSet()) {
            throw new IllegalArgumentException(String.format("Activity %s should have windowSoftInputMode=\"adjustResize\"" +
                    "to make KeyboardWatcher working. You can set it in AndroidManifest.xml", activityRef.get().getClass().getSimpleName()));
        }
        layoutListener = new GlobalLayoutListener();
        rootView = new WeakReference<>(activityRef.get().findViewById(android.R.id.content));
        rootView.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 判断 windowSoftInputMode 是否设置为 adjustResize，
     */
    private boolean isAdjustResizeSet() {
        // Masks softInputMode down to its adjust bits, ignoring the visibility flags, before
        // comparing with adjustResize.
        return ((activityRef.get().getWindow().getAttributes().softInputMode &
                WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 键盘状态变化的回调接口
     */
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Full content height taken from the first layout pass. 0 means not yet measured, so a
         * first pass that measures 0 is simply retried on the next layout.
         */
        int viewHeight = 0;
        /**
         * Becomes true after the first comparison. Together with keyboardVisible it suppresses
         * repeated notifications for the same state.
         */
        boolean layoutComplete;
        boolean keyboardVisible;

        @Override
        public void onGlobalLayout() {
            if (viewHeight == 0) {
                viewHeight = rootView.get().getHeight();
            } else {
                // Example: a first height of 1800 and a later height of 1100 gives
                // onKeyboardShown(700). A further layout at 1100 is then skipped because
                // layoutComplete and keyboardVisible are both true.
                if (viewHeight > rootView.get().getHeight() ) {
                    //键盘显示
                    if (listener != null && listener.get() != null && !(layoutComplete && keyboardVisible)) {
                        keyboardVisible = true;
                        listener.get().onKeyboardShown(viewHeight - rootView.get().getHeight());
                    }
                } else if( !layoutComplete || keyboardVisible ) {
                    //键盘隐藏
                    keyboardVisible = false;
                    // This branch also fires once on the first comparison even if the keyboard
                    // never opened, because layoutComplete is still false. The callback is posted
                    // so that it runs after the current layout pass.
                    rootView.get().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && listener.get() != null) {
                                listener.get().onKeyboardHidden();
                            }
                        }
                    });
                }
                layoutComplete = true;
            }
        }
    }
}
