/*
 * Wraps a live stream payload in a BaseResData subclass, where LiveDetailsEntity pairs one
 * LiveDetailsBean detail with a list of further TVUser entries under more.
 */
package org.ixtetia.livePlay.entity.live;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.LiveDetailsBean;

/**
 * 进入直播的请求data
 */
public class LiveDetailsData extends BaseResData {
    private LiveDetailsEntity data;

    public LiveDetailsEntity getData() {
        return data;
    }

    public void setData(LiveDetailsEntity data) {
        this.data = data;
    }

    public static class LiveDetailsEntity {
        private LiveDetailsBean detail;
        /**
         * Held apart from detail and null until setMore runs, so check it before iterating.
         */
        private List<TVUser> more;

        public LiveDetailsBean getDetail() {
            return detail;
        }

        public List<TVUser> getMore() {
            return more;
        }

        public void setDetail(LiveDetailsBean detail) {
            this.detail = detail;
        }

        public void setMore(List<TVUser> more) {
            this.more = more;
        }
    }

}
