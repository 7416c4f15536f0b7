package app.player.res;

import org.ixtetia.livePlay.R;

/** The players' view ids, from R.id. */
public final class ViewIds {
    public static final int backButton = R.id.backButton;
    public static final int controlLayout = R.id.deviceView;
    public static final int errorIcon = R.id.errorIcon;
    public static final int errorLayout = R.id.errorLayout;
    public static final int primaryButton = R.id.primaryButton;
    public static final int secondaryButton = R.id.secondaryButton;
}
