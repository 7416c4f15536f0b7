package org.ixtetia.livePlay.entity;

import java.util.List;

import org.ixtetia.livePlay.entity.live.TVUser;

/**
 * 用户关注列表 数据
 */
public class UserAttentionData extends BaseResData {

    /**
     * null until setData is called.
     */
    private UserAttentionEntity data;

    public UserAttentionEntity getData() {
        return data;
    }

    public void setData(UserAttentionEntity data) {
        this.data = data;
    }

    /**
     * Static. It holds a TVUser list with int count and next values that default to 0, and nothing
     * here checks count against the list's size.
     */
    public static class UserAttentionEntity {

        private int next;
        private int count;
        private List<TVUser> list;

        public int getCount() {
            return count;
        }

        public List<TVUser> getList() {
            return list;
        }

        public int getNext() {
            return next;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setList(List<TVUser> list) {
            this.list = list;
        }

        public void setNext(int next) {
            this.next = next;
        }
    }
}
