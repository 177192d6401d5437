/*
 * Base for presenters that drive a view interface V while holding the view and its Activity only
 * weakly. attach stores both, and detach cancels this presenter's tagged OkGo requests and drops
 * them. Once the real view is gone, getView returns a cached no-op proxy of V so that late
 * callbacks do not hit null. getContext prefers the attached Activity while it is not finishing
 * and otherwise falls back to an application context found at class load.
 */
package com.obdario.yhhd.driver.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.klog.KLog;
import com.obdario.entp.dailog.LoadingDialog;
import com.obdario.entp.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V> {

    private WeakReference<V> viewRef; // view接口类型弱引用
    private V proxyView;  // 代理view
    private WeakReference<Context> contextRef;
    /**
     * Shared by all presenters; filled by the static block or, failing that, by the first attach
     * with a non-null context.
     */
    private static Context appContext;
    private LoadingDialog dialog;
    private Class viewClass = null;

    static {
        try {
            //android 提供的获得当前应用的Application的方法，ActivityThread这个类不是Sdk提供的，所以需要特殊处理
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            final Method method = activityThreadClass.getMethod("currentApplication");
            Application app = (Application) method.invoke(null, (Object[]) null);
            if (app != null){
                appContext = app;
            }
            // Falls back to AppGlobals when ActivityThread yields no application; any reflection
            // failure is printed and leaves appContext null until attach.
            if (appContext == null){
                final Class<?> appGlobalsClass =  Class.forName("android.app.AppGlobals");
                final Method getIns = appGlobalsClass.getMethod("getInitialApplication");
                Application glo = (Application) getIns.invoke(null, (Object[]) null);
                if (glo != null){
                    appContext = glo;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
    public BasePresenter(){}

    public BasePresenter(Context context, V view) {
        attach(context,view);
    }

    public void attach(Context context, V view) {
        contextRef = new WeakReference<>(context);
        viewRef = new WeakReference<>(view);
        if (appContext == null && context != null)
            appContext = context.getApplicationContext();
    }

    public void detach() {
        // Requests tagged with this presenter are cancelled so their callbacks do not arrive after
        // the view is gone.
        OkGo.getInstance().cancelTag(this);
        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
        if (viewRef != null) {
            viewRef.clear();
        }
        viewRef = null;
    }

    /**
     * Presenter 是否绑定到 View
     * 在使用 View 之前先调用此方法
     */
    protected boolean isViewAttached() {
        return !isContextInvalid() && viewRef.get() != null;
    }

    protected void showToast(String msg){
        ToastUtil.makeToast(getContext(),msg).show();
    }

    protected void showToastRes(int res){
        ToastUtil.makeToast(getContext(),getContext().getString(res)).show();
    }
    protected Context getContext(){
        Context context = contextRef != null ? contextRef.get() : null;
        // Can still return null if neither the static block nor attach found an application
        // context.
        return context == null || isContextInvalid() ? appContext : context;
    }

    // only a live Activity counts as a valid context
    private boolean isContextInvalid(){
        if (contextRef == null)
            return true;
        else {
            final Context context = contextRef.get();
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取 View
     * View 对象在 Presenter 与 View 解绑后会为 null
     * 为避免发生空引用异常，当返回的 View 为 null 时返回空代理
     */
    protected V getView() {
        V view = viewRef != null ? viewRef.get() : null;
        if (view == null) {
            if (proxyView == null)
                proxyView = createMockView(getViewClass());
            view = proxyView;
        }
        return view;
    }

    public void onReady(){

    }


    private static final InvocationHandler NO_OP_HANDLER = new NoOpHandler();
    @SuppressWarnings("unchecked")
    public static <T> T createMockView(Class<T> viewClass) {
        // Proxy.newProxyInstance accepts only interfaces, so viewClass must be one.
        return (T) Proxy.newProxyInstance(viewClass.getClassLoader(),
                new Class[]{viewClass}, NO_OP_HANDLER);
    }

    private static class NoOpHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            KLog.e("### MvpView InvocationHandler do nothing -> " + method.getName());
            // Returning null suits view methods that return void or an object.
            return null;
        }
    }




    private Class<V> getViewClass() {
        if (viewClass == null) {
            // Reads the type argument of the direct superclass: for class P extends
            // BasePresenter<IView>, this yields IView.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            viewClass = (Class) type.getActualTypeArguments()[0];
        }
        return viewClass;
    }

    public void showLoading(String msg) {
        // A dialog needs a live context, so nothing is shown after detach or once the context has
        // been collected.
        if (contextRef == null || contextRef.get() == null)
            return;
        if (dialog == null)
            dialog = new LoadingDialog(contextRef.get());
        // An empty message leaves the dialog's previous text in place, since the same dialog is
        // reused.
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        dialog.show();
    }

    public void hideLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // The dialog is dropped only when it was showing; a hidden one is kept for the
                // next showLoading.
                dialog = null;
            }
        }
    }
}
