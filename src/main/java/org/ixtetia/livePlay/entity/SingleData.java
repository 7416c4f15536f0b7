/*
 * Adds to BaseResData a SingleBean in data, whose only field is the qr_url string.
 */
package org.ixtetia.livePlay.entity;

public class SingleData extends BaseResData {

    private SingleBean data;

    public SingleBean getData() {
        return data;
    }

    public void setData(SingleBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created on its own, apart from any SingleData.
     */
    public static class SingleBean {
        private String qr_url;

        public String getQr_url() {
            return qr_url;
        }

        public void setQr_url(String qr_url) {
            this.qr_url = qr_url;
        }
    }
}
