// Stand-in for the Baidu navigation SDK (not served): an outside speech player; the app passes none.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
}
