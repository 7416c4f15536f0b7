/*
 * Holds a group's users split into lists, manager and supervise with a total, in the same shape as
 * AllGroupUserData. Here lists and manager carry GroupUserTable records, while supervise still
 * carries ExtUserBean. Code moving data between the two shapes must convert the first two lists,
 * but supervise already has matching types.
 */
package org.ixtetia.livePlay.entity.group;

import java.util.List;

import org.ixtetia.livePlay.db.GroupUserTable;
import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.user.ExtUserBean;

public class GroupUserTableData extends BaseResData {
   private GroupUserTableBean data;

    public GroupUserTableBean getData() {
        return data;
    }

    public void setData(GroupUserTableBean data) {
        this.data = data;
    }

    /**
     * No logic; the lists stay null and total stays 0 until set.
     */
    public static class GroupUserTableBean{
        private List<GroupUserTable> lists;
        private List<GroupUserTable> manager;
        private List<ExtUserBean> supervise;
        private int total;

        public List<GroupUserTable> getLists() {
            return lists;
        }

        public List<GroupUserTable> getManager() {
            return manager;
        }

        public List<ExtUserBean> getSupervise() {
            return supervise;
        }

        public int getTotal() {
            return total;
        }

        public void setLists(List<GroupUserTable> lists) {
            this.lists = lists;
        }

        public void setManager(List<GroupUserTable> manager) {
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
