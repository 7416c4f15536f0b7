/*
 * Carries a group member listing as a BaseResData subclass whose data field holds an AllGroupBean.
 * The bean splits users into three ExtUserBean lists (lists, manager and supervise) alongside an
 * int total. Nothing here ties total to the list sizes, so read it as given rather than deriving
 * it.
 */
package org.ixtetia.livePlay.entity.group;

import java.util.List;

import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.user.ExtUserBean;

public class AllGroupUserData extends BaseResData {

    private AllGroupBean data;

    public AllGroupBean getData() {
        return data;
    }

    public void setData(AllGroupBean data) {
        this.data = data;
    }

    /**
     * Plain holder with no logic; every list stays null until its setter runs, and total reads 0
     * until set.
     */
    public static class AllGroupBean{
        private List<ExtUserBean> lists;
        private List<ExtUserBean> manager;
        private List<ExtUserBean> supervise;
        private int total;

        public List<ExtUserBean> getLists() {
            return lists;
        }

        public List<ExtUserBean> getManager() {
            return manager;
        }

        public List<ExtUserBean> getSupervise() {
            return supervise;
        }

        public int getTotal() {
            return total;
        }

        public void setLists(List<ExtUserBean> lists) {
            this.lists = lists;
        }

        public void setManager(List<ExtUserBean> manager) {
            this.manager = manager;
        }

        public void setSupervise(List<ExtUserBean> supervise) {
            this.supervise = supervise;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
