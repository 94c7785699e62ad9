/*
 * Holds a start time and an end time as longs with getters and setters; unset values are 0, and no
 * ordering between the two is enforced.
 */
package company.coquettish.onelive.android.model;

public class TimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
