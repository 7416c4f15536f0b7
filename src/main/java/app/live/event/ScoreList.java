package app.live.event;

import java.util.List;

import f.p.c.Intrinsics;
import org.ixtetia.livePlay.entity.socket.SocketScoreBean;

/**
 * Holds a score list; the category passed in is checked for null but not stored.
 */
public final class ScoreList {
    public final List<SocketScoreBean> scores;

    public ScoreList(List<? extends SocketScoreBean> scores, String category) {
        Intrinsics.e(category, "category");
        // The cast only narrows the declared element type; the caller's list is stored as it is,
        // not copied.
        this.scores = (List<SocketScoreBean>) scores;
    }

    public final List<SocketScoreBean> getScores() {
        return this.scores;
    }
}
