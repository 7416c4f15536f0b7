/*
 * Six ball info categories; allValues returns a new array of them in declaration order.
 */
package org.ixtetia.livePlay.module.ballInfo;

public enum BallType {
    Room,
    Match,
    Odds,
    Analyst,
    Anchor,
    Live;

    public static BallType[] allValues() {
        return new BallType[]{Room, Match, Odds, Analyst, Anchor, Live};
    }
}
