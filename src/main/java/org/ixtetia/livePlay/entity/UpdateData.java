/*
 * Adds to BaseResData an UpdateBean in data: an int id plus version_num, url, explain,
 * force_version, update_version and app_type strings.
 */
package org.ixtetia.livePlay.entity;

public class UpdateData extends BaseResData {

    private UpdateBean data;

    public UpdateBean getData() {
        return data;
    }

    public void setData(UpdateBean data) {
        this.data = data;
    }

    public static class UpdateBean {
        /**
         * Defaults to 0 until it is set.
         */
        private int id;
        /**
         * The version values are kept as strings. Nothing here compares them, so any ordering of
         * versions has to be worked out by the code that reads them.
         */
        private String version_num;
        private String url;
        private String explain;
        private String force_version;
        private String update_version;
        private String app_type;

        public String getExplain() {
            return explain;
        }

        public String getForce_version() {
            return force_version;
        }

        public int getId() {
            return id;
        }

        public String getUpdate_version() {
            return update_version;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion_num() {
            return version_num;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setForce_version(String force_version) {
            this.force_version = force_version;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUpdate_version(String update_version) {
            this.update_version = update_version;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion_num(String version_num) {
            this.version_num = version_num;
        }
    }
}
