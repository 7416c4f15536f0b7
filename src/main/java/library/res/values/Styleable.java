package library.res.values;

import org.ixtetia.livePlay.R;

/** The library views' attributes, from R.styleable. */
public final class Styleable {
    public static final int[] StatefulLayout = R.styleable.StatefulLayout;
    public static final int StatefulLayout_emptyLayout = R.styleable.StatefulLayout_emptyLayout;
    public static final int StatefulLayout_initialState = R.styleable.StatefulLayout_initialState;
    public static final int StatefulLayout_offlineLayout = R.styleable.StatefulLayout_offlineLayout;
    public static final int StatefulLayout_progressLayout = R.styleable.StatefulLayout_progressLayout;
}
