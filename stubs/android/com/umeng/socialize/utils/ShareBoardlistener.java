// Stand-in for the Umeng share SDK (not served): told when a button of the share board is tapped; the
// stand-in board shows no buttons.
package com.umeng.socialize.utils;

public interface ShareBoardlistener {
}
