package com.galnera.mylibrary;


/** The library's resources: they are linked into the app's R. */
public final class R {
    public static final class id {
        public static final int indicator_image = org.ixtetia.livePlay.R.id.indicator_image;
        public static final int shape_loading_view = org.ixtetia.livePlay.R.id.shape_loading_view;
    }
    public static final class layout {
        public static final int loading_view = org.ixtetia.livePlay.R.layout.loading_view;
    }
    public static final class styleable {
        public static final int[] LoadingView = org.ixtetia.livePlay.R.styleable.LoadingView;
        public static final int LoadingView_delay = org.ixtetia.livePlay.R.styleable.LoadingView_delay;
    }
}
