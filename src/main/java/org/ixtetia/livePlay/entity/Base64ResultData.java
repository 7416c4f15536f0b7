/*
 * Response wrapper whose data holds a Base64Bean that pairs an img string with a key string.
 */
package org.ixtetia.livePlay.entity;

/**
 * base64图片返回实体
 */
public class Base64ResultData extends BaseResData{

    private Base64Bean data;

    public Base64Bean getData() {
        return data;
    }

    public void setData(Base64Bean data) {
        this.data = data;
    }

    public static class Base64Bean{
        /**
         * The image is kept as text; nothing in this class decodes it.
         */
        private String img;
        private String key;

        public String getImg() {
            return img;
        }

        public String getKey() {
            return key;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

}
