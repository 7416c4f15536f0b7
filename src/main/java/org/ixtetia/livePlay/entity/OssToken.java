/*
 * Carries the settings for an upload to remote storage: access key id and secret, security token,
 * expiration, bucket, endpoint, content type, target and resource URLs, and a few identifier
 * strings. Every value is a plain string stored exactly as given, with no parsing, defaults or
 * checks. Anything that was never set reads null.
 */
package org.ixtetia.livePlay.entity;

public class OssToken {

    /**
     * Four fields (AccessKeyId, AccessKeySecret, Expiration, SecurityToken) begin with a capital
     * letter, unlike the rest. Their getters and setters still use the usual getX/setX naming.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String bucketName;
    private String contentType;
    private String endpoint;
    /**
     * Kept as a raw string; nothing in this class parses it or compares it with the current time.
     */
    private String Expiration;
    private String mid;
    private String remark;
    private String resourceUrl;
    private String SecurityToken;
    private String type;
    private String uid;
    private String url;
    private String verify;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getMid() {
        return mid;
    }

    public String getRemark() {
        return remark;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getVerify() {
        return verify;
    }

    /**
     * The parameter accessKeyId and the field AccessKeyId differ only in case, and Java treats
     * them as different names. So this plain assignment sets the field without needing "this.".
     * The same holds for the other capitalised fields.
     */
    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
