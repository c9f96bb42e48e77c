package kr.co.lorsanix.mpas.util;

/**
 * Times one interval: it starts when created and ends at the first end(). logtm() is the time the
 * event is logged at, the end of the interval (now while it runs); rqm() is the request message of
 * an HTTP interval.
 */
public class IntervalT {
    public final long startTime;
    public long endTime = 0;
    public String reqMsg = "";

    public IntervalT() {
        startTime = System.currentTimeMillis();
    }

    public IntervalT(String reqMsg) {
        this();
        setReqMsg(reqMsg);
    }

    public IntervalT(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Ends the interval (once) and returns its length in milliseconds. */
    public long end() {
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }
        return endTime - startTime;
    }

    public boolean isEnd() {
        return endTime != 0;
    }

    public long logtm() {
        return endTime != 0 ? endTime : System.currentTimeMillis();
    }

    public String rqm() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg == null ? "" : reqMsg;
    }
}
