/*
 * Response wrapper whose data holds three lists of BallOddSData, kept under the keys asia, bs and
 * eu. The lists are stored and returned as given, and each reads null until it is set.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public class OddsData extends BaseResData {
    private OddsEntity data;

    public OddsEntity getData() {
        return data;
    }

    public void setData(OddsEntity data) {
        this.data = data;
    }

    public static class OddsEntity {
        private List<BallOddSData> asia;
        private List<BallOddSData> bs;
        private List<BallOddSData> eu;

        public List<BallOddSData> getAsia() {
            return asia;
        }

        public List<BallOddSData> getBs() {
            return bs;
        }

        public List<BallOddSData> getEu() {
            return eu;
        }

        public void setAsia(List<BallOddSData> asia) {
            this.asia = asia;
        }

        public void setBs(List<BallOddSData> bs) {
            this.bs = bs;
        }

        public void setEu(List<BallOddSData> eu) {
            this.eu = eu;
        }
    }
}
