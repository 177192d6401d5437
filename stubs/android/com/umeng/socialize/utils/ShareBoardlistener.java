// Stand-in for the Umeng share SDK (not served): told of taps on the share board's buttons; the stand-in board has none.
package com.umeng.socialize.utils;

public interface ShareBoardlistener {
}
