/*
 * Turns a ShareEntity into an Umeng web-page share and opens a share board listing the four
 * platforms in setDisplayList. Both overloads pick the thumbnail the same way, and neither shares
 * anything when no image is given. The second overload adds a custom button, takes a board-click
 * listener instead of a result listener, and returns the opened action.
 */
package com.obdario.yhhd.share;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtils {

    public static void share(Activity activity, ShareEntity shareEntity, UMShareListener umShareListener) {
        UMImage image = null;
        // imageUrl takes priority over bitmap; if both are empty, image stays null and the method
        // returns without sharing or reporting anything.
        if (!TextUtils.isEmpty(shareEntity.imageUrl)) {
            image = new UMImage(activity, shareEntity.imageUrl);
        } else if (shareEntity.bitmap != null) {
            image = new UMImage(activity, shareEntity.bitmap);
        }
        if (image != null) {
            UMWeb web = new UMWeb(shareEntity.targetUrl);
            web.setThumb(image);
            web.setTitle(shareEntity.title);  //标题
            web.setDescription(shareEntity.content);//描述
            // The board opens immediately, and umShareListener receives the outcome of whichever
            // platform the user picks.
            new ShareAction(activity).withMedia(web)
                    .withSubject(shareEntity.title).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
        }
    }

    /**
     * Returns null when neither imageUrl nor bitmap is set, so callers must check the result
     * before using it.
     */
    public static ShareAction share(Activity activity, ShareEntity shareEntity, String buttonLabel, final ShareBoardlistener shareBoardlistener) {
        UMImage image = null;
        if (!TextUtils.isEmpty(shareEntity.imageUrl)) {
            image = new UMImage(activity, shareEntity.imageUrl);
        } else if (shareEntity.bitmap != null) {
            image = new UMImage(activity, shareEntity.bitmap);
        }
        if (image != null) {
            UMWeb web = new UMWeb(shareEntity.targetUrl);
            web.setThumb(image);
            web.setTitle(shareEntity.title);  //标题
            web.setDescription(shareEntity.content);//描述
            // addButton puts one extra entry on the board, and board clicks go to
            // shareBoardlistener instead of a share-result callback.
            ShareAction shareAction = new ShareAction(activity).withMedia(web)
                    .withSubject(shareEntity.title)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .addButton(buttonLabel, "team", "icon_webp", "").setShareboardclickCallback(shareBoardlistener);
            shareAction.open();
            return shareAction;
        }
        return null;
    }
}
