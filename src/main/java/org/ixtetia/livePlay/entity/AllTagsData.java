/*
 * Response wrapper whose data is a list of tag groups. Each TagsList pairs a key_type string with
 * its own list of string values.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

/**
 * 标签返回实体类
 */
public class AllTagsData extends BaseResData {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<TagsList> data;

    public List<TagsList> getData() {
        return data;
    }

    public void setData(List<TagsList> data) {
        this.data = data;
    }

    public static class TagsList {

        private String key_type;

        private List<String> value;

        public String getKey_type() {
            return key_type;
        }

        public List<String> getValue() {
            return value;
        }

        public void setKey_type(String key_type) {
            this.key_type = key_type;
        }

        public void setValue(List<String> value) {
            this.value = value;
        }
    }
}
