/*
 * Response wrapper for app configuration. Its ConfigBean carries a domain replacement switch, the
 * original and new domain strings, and a group member limit.
 */
package org.ixtetia.livePlay.entity;

public class ConfigData extends BaseResData {

    private ConfigBean data;

    public ConfigBean getData() {
        return data;
    }

    public void setData(ConfigBean data) {
        this.data = data;
    }

    public static class ConfigBean {

        /**
         * A primitive boolean, so a missing value reads as false. This class only holds the switch
         * and both domains and applies no replacement itself.
         */
        private boolean domain_replace;
        private String new_domain;
        private String original_domain;
        /**
         * A primitive int, so an unset limit reads as 0; nothing here checks its range.
         */
        private int group_member_limit;

        public boolean isDomain_replace() {
            return domain_replace;
        }

        public void setDomain_replace(boolean domain_replace) {
            this.domain_replace = domain_replace;
        }

        public String getNew_domain() {
            return new_domain;
        }

        public void setNew_domain(String new_domain) {
            this.new_domain = new_domain;
        }

        public String getOriginal_domain() {
            return original_domain;
        }

        public void setOriginal_domain(String original_domain) {
            this.original_domain = original_domain;
        }

        public int getGroup_member_limit() {
            return group_member_limit;
        }

        public void setGroup_member_limit(int group_member_limit) {
            this.group_member_limit = group_member_limit;
        }
    }
}
