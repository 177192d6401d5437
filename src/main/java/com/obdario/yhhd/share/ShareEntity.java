/*
 * Carries the title, text, link and image that ShareUtils shares as a web page.
 */
package com.obdario.yhhd.share;

import android.graphics.Bitmap;

public class ShareEntity {
    public String content;
    public String title;
    public String targetUrl;
    public String imageUrl;
    public Bitmap bitmap;
}
