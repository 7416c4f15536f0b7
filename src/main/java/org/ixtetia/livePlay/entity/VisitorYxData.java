/*
 * Pairs an int id with a YxEntityBean. The bean holds an operator string and its opeNick, plus two
 * string lists, target and tarNick. Unlike most classes here, this one does not extend
 * BaseResData.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public class VisitorYxData {


    private int id;
    private YxEntityBean data;

    public YxEntityBean getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public void setData(YxEntityBean data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * target and tarNick are independent lists. Nothing ties their indexes together or keeps their
     * sizes equal, so pairing target.get(i) with tarNick.get(i) relies entirely on the data
     * supplied.
     */
    public static class YxEntityBean {
        private String operator;
        private List<String> target;
        private String opeNick;
        private List<String> tarNick;

        public String getOpeNick() {
            return opeNick;
        }

        public String getOperator() {
            return operator;
        }

        public List<String> getTarNick() {
            return tarNick;
        }

        public List<String> getTarget() {
            return target;
        }

        public void setOpeNick(String opeNick) {
            this.opeNick = opeNick;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public void setTarNick(List<String> tarNick) {
            this.tarNick = tarNick;
        }

        public void setTarget(List<String> target) {
            this.target = target;
        }
    }
}
