/*
 * Holds a list of SocketScoreBean; the list is not null-checked and is kept as passed.
 */
package app.live.event;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import org.ixtetia.livePlay.entity.socket.SocketScoreBean;

public final class ScoreList {
    public final List<SocketScoreBean> scores;

    public ScoreList(List<? extends SocketScoreBean> scores, String category) {
        // A null category makes the constructor throw before scores is assigned.
        Intrinsics.checkNotNullParameter(category, "category");
        this.scores = (List<SocketScoreBean>) scores;
    }

    public final List<SocketScoreBean> getScores() {
        return this.scores;
    }
}
