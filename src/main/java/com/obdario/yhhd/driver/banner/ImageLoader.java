/*
 * Banner.start calls displayImage once per image, passing the list element as path.
 */
package com.obdario.yhhd.driver.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图片的加载方式，由使用方提供
 */
public interface ImageLoader {
    void displayImage(Context context, Object path, ImageView imageView);
}
