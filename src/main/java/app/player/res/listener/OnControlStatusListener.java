package app.player.res.listener;

/** Told when a player shows (true) or hides (false) its control bar. */
public interface OnControlStatusListener {
    void onControlStatusChanged(boolean shown);
}
