package com.obdario.yhhd.driver;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * Tinker's entry application, which loads HhdApplication by its class name string; renaming or
 * moving that class requires updating the string.
 */
public class HhdApplicationLike extends TinkerApplication {
    public HhdApplicationLike() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.obdario.yhhd.driver.HhdApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }


}
