package library.res.values;

import org.ixtetia.livePlay.R;

/** The library views' ids, from R.id. */
public final class Ids {
    public static final int empty_image = R.id.empty_image;
    public static final int empty_title = R.id.empty_title;
}
