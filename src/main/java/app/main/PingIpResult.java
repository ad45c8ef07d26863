/*
 * Holds the summary figures of one ping run: total and received packet counts, packet loss as
 * text, and minimum, maximum, average and standard-deviation delays. It has plain setters and
 * getters and a one-line toString.
 */
package app.main;

/**
 * Ping结果类
 */

public class PingIpResult {

    private int totalPacket;
    private int receivedPacket;
    /**
     * Stored as text rather than a number, so it is passed through in whatever form the caller
     * sets.
     */
    private String packetLoss;
    private float minDelay;
    private float maxDelay;
    private float avgDelay;
    private float stddev;

    public void setTotalPacket(int totalPacket) {
        this.totalPacket = totalPacket;
    }

    public void setReceivedPacket(int receivedPacket) {
        this.receivedPacket = receivedPacket;
    }

    public void setPacketLoss(String packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setMinDelay(float minDelay) {
        this.minDelay = minDelay;
    }

    public void setMaxDelay(float maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setAvgDelay(float avgDelay) {
        this.avgDelay = avgDelay;
    }

    public void setStddev(float stddev) {
        this.stddev = stddev;
    }

    public int getTotalPacket() {
        return totalPacket;
    }

    public int getReceivedPacket() {
        return receivedPacket;
    }

    public String getPacketLoss() {
        return packetLoss;
    }

    public float getMinDelay() {
        return minDelay;
    }

    public float getMaxDelay() {
        return maxDelay;
    }

    public float getAvgDelay() {
        return avgDelay;
    }

    public float getStddev() {
        return stddev;
    }


    @Override
    public String toString() {
        // Prints the class label as PingIPResult and quotes only packetLoss, e.g.
        // PingIPResult{totalPacket=4, receivedPacket=4, packetLoss='0%', minDelay=1.2, ...}.
        return "PingIPResult{" + "totalPacket=" + totalPacket + ", receivedPacket=" + receivedPacket + ", packetLoss='" + packetLoss + '\'' + ", minDelay=" + minDelay + ", maxDelay=" + maxDelay + ", avgDelay=" + avgDelay + ", stddev=" + stddev + '}';
    }

}
