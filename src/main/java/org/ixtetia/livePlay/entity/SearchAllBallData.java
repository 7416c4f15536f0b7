/*
 * Adds to BaseResData a SearchAllBallEntity in data. That entity holds three separately set lists:
 * match_list and ball, both of LiveDetailsBean, and anchor_list of TVUser.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

import org.ixtetia.livePlay.entity.live.TVUser;

public class SearchAllBallData extends BaseResData {

    private SearchAllBallEntity data;

    public SearchAllBallEntity getData() {
        return data;
    }

    public void setData(SearchAllBallEntity data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing SearchAllBallData instance.
     */
    public static class SearchAllBallEntity {

        /**
         * match_list and ball share an element type but are kept apart, and any of the three lists
         * is null until it is set.
         */
        private List<LiveDetailsBean> match_list;
        private List<LiveDetailsBean> ball;
        private List<TVUser> anchor_list;

        public List<TVUser> getAnchor_list() {
            return anchor_list;
        }

        public List<LiveDetailsBean> getBall() {
            return ball;
        }

        public List<LiveDetailsBean> getMatch_list() {
            return match_list;
        }

        public void setAnchor_list(List<TVUser> anchor_list) {
            this.anchor_list = anchor_list;
        }

        public void setBall(List<LiveDetailsBean> ball) {
            this.ball = ball;
        }

        public void setMatch_list(List<LiveDetailsBean> match_list) {
            this.match_list = match_list;
        }

    }
}
