package app.player.res.listener;

/**
 * The cast-device buttons of a player: onBackClick looks for a device and casts to it,
 * onPrimaryClick changes the device, and onSecondaryClick quits casting.
 */
public interface OnDevicesListener {
    void onBackClick();

    void onPrimaryClick();

    void onSecondaryClick();
}
