// Stand-in for GSYVideoPlayer's PlayerFactory (not served): remembers which player core the app
// chose; the system core is the default.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> manager) {
        playManager = manager;
    }

    public static IPlayerManager getPlayManager() {
        Class<? extends IPlayerManager> type = playManager != null ? playManager : SystemPlayerManager.class;
        try {
            return type.newInstance();
        } catch (Exception e) {
            return new SystemPlayerManager();
        }
    }
}
