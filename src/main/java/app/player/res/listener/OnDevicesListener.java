package app.player.res.listener;

/**
 * The cast-device buttons of a player: look for a device and cast to it, change the device, and
 * quit casting.
 */
public interface OnDevicesListener {
    void onBackClick();

    void onPrimaryClick();

    void onSecondaryClick();
}
