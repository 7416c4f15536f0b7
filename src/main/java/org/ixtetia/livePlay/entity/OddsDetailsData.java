/*
 * Response wrapper whose data holds two lists of BallOddSData, named company and data. The lists
 * are stored as given with no checks, and each reads null until it is set.
 */
package org.ixtetia.livePlay.entity;

import java.util.List;

public class OddsDetailsData extends BaseResData {
    private OddsDetailsEntity data;

    public OddsDetailsEntity getData() {
        return data;
    }

    public void setData(OddsDetailsEntity data) {
        this.data = data;
    }

    public static class OddsDetailsEntity {
        private List<BallOddSData> company;
        private List<BallOddSData> data;

        public List<BallOddSData> getCompany() {
            return company;
        }

        public List<BallOddSData> getData() {
            return data;
        }

        public void setCompany(List<BallOddSData> company) {
            this.company = company;
        }

        public void setData(List<BallOddSData> data) {
            this.data = data;
        }
    }
}
