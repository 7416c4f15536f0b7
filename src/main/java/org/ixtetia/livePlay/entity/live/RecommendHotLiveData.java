/*
 * Wraps RecommendHotLiveEntity in a BaseResData subclass. The entity holds five lists and one
 * flag: banner, hot_matches, list and recommend all hold LiveDetailsBean entries, while hot_anchor
 * holds TVUser entries. Because four lists share one element type, the type cannot tell the
 * sections apart, so code filling a section must use the matching getter.
 */
package org.ixtetia.livePlay.entity.live;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.LiveDetailsBean;

/**
 * 热门直播和推荐比赛
 */
public class RecommendHotLiveData extends BaseResData {

    private RecommendHotLiveEntity data;

    public RecommendHotLiveEntity getData() {
        return data;
    }

    public void setData(RecommendHotLiveEntity data) {
        this.data = data;
    }


    /**
     * Plain holder; every list is null until set, so check each one before iterating.
     */
    public static class RecommendHotLiveEntity {
        private List<LiveDetailsBean> banner;
        private List<TVUser> hot_anchor;
        private List<LiveDetailsBean> hot_matches;
        /**
         * An int rather than a boolean, so it reads 0 when unset; this class gives its values no
         * meaning.
         */
        private int is_video;
        private List<LiveDetailsBean> list;
        private List<LiveDetailsBean> recommend;

        public List<LiveDetailsBean> getBanner() {
            return banner;
        }

        public List<TVUser> getHot_anchor() {
            return hot_anchor;
        }

        public List<LiveDetailsBean> getHot_matches() {
            return hot_matches;
        }

        public int getIs_video() {
            return is_video;
        }

        public List<LiveDetailsBean> getList() {
            return list;
        }

        public List<LiveDetailsBean> getRecommend() {
            return recommend;
        }

        public void setBanner(List<LiveDetailsBean> banner) {
            this.banner = banner;
        }

        public void setHot_anchor(List<TVUser> hot_anchor) {
            this.hot_anchor = hot_anchor;
        }

        public void setHot_matches(List<LiveDetailsBean> hot_matches) {
            this.hot_matches = hot_matches;
        }

        public void setIs_video(int is_video) {
            this.is_video = is_video;
        }

        public void setList(List<LiveDetailsBean> list) {
            this.list = list;
        }

        public void setRecommend(List<LiveDetailsBean> recommend) {
            this.recommend = recommend;
        }
    }


}
