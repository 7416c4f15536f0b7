package app.live.core.compress;

import java.util.List;

import org.ixtetia.livePlay.entity.PhotoData;

/** Told on the main thread when a PhotoCompressor run starts, ends with the photos, or fails. */
public interface CompressListener {
    void onStart();

    /** The photos given to load, each with compressPath set. */
    void onSuccess(List<PhotoData> photos);

    void onError(Throwable error);
}
