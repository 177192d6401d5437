package com.obdario.entp.xrecyclerview;

interface BaseRefreshHeader {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;


    //class move height;行为高度
    void onMove(float offSet);

    //class sign current state.标识刷新状态
    boolean releaseAction();

    //class refresh complete
    void refreshComplete();
}
