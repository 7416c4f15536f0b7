/*
 * Adds to BaseResData a ShareDownBean in data, which holds four strings: share_url, copywriting,
 * downloadwriting and url.
 */
package org.ixtetia.livePlay.entity;

public class ShareDownData extends BaseResData {


    private ShareDownBean data;

    public ShareDownBean getData() {
        return data;
    }

    public void setData(ShareDownBean data) {
        this.data = data;
    }

    /**
     * Static, with plain getter and setter pairs and no validation. share_url and url are separate
     * fields, and setting one does not fill the other.
     */
    public static class ShareDownBean {
        private String share_url;
        private String copywriting;
        private String downloadwriting;
        private String url;

        public String getCopywriting() {
            return copywriting;
        }

        public String getDownloadwriting() {
            return downloadwriting;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getUrl() {
            return url;
        }

        public void setCopywriting(String copywriting) {
            this.copywriting = copywriting;
        }

        public void setDownloadwriting(String downloadwriting) {
            this.downloadwriting = downloadwriting;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
