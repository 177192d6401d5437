// Stand-in for the Umeng share SDK (not served), a share service: open() shares nothing and reports onStart, then onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        return this;
    }

    /**
     * Reports onStart, then onCancel, for the first platform offered, on the main thread.
     */
    public void open() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(platform);
                    listener.onCancel(platform);
                }
            });
        }
    }
}
