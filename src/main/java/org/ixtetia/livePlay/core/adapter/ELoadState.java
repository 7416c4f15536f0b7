/*
 * Lists the load states a list can be in.
 */
package org.ixtetia.livePlay.core.adapter;

/**
 * 列表加载状态
 */
public enum ELoadState {
    //准备状态
    READY,
    //加载中状态
    LOADING,
    //空数据状态
    EMPTY,
    //不展示状态
    GONE,
    //数据为null
    NULLDATA;

    /**
     * Builds a fresh array of all five states on every call.
     */
    public static final ELoadState[] allStates() {
        return new ELoadState[]{READY, LOADING, EMPTY, GONE, NULLDATA};
    }
}
