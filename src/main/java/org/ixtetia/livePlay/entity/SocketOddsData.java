/*
 * Holds three BallOddSData values (asia, bs and eu), each read and set on its own. Unlike most
 * classes here, it does not extend BaseResData.
 */
package org.ixtetia.livePlay.entity;

public class SocketOddsData {

    /**
     * Each of the three values is null until its setter is called.
     */
    private BallOddSData asia;
    private BallOddSData bs;
    private BallOddSData eu;

    public BallOddSData getAsia() {
        return asia;
    }

    public BallOddSData getBs() {
        return bs;
    }

    public BallOddSData getEu() {
        return eu;
    }

    public void setAsia(BallOddSData asia) {
        this.asia = asia;
    }

    public void setBs(BallOddSData bs) {
        this.bs = bs;
    }

    public void setEu(BallOddSData eu) {
        this.eu = eu;
    }

}
