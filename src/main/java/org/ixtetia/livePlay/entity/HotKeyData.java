/*
 * Response wrapper holding a list of HotKeyEntity items. Each item carries one hot_key string,
 * stored as given.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public class HotKeyData extends BaseResData {
    private List<HotKeyEntity> data;

    public List<HotKeyEntity> getData() {
        return data;
    }

    public void setData(List<HotKeyEntity> data) {
        this.data = data;
    }

    public static class HotKeyEntity {
        private String hot_key;

        public String getHot_key() {
            return hot_key;
        }

        public void setHot_key(String hot_key) {
            this.hot_key = hot_key;
        }
    }
}
