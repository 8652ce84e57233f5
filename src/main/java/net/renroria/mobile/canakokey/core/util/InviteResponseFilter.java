/*
 * Rate-limits shown invite responses by remembering the times of the last responseCountInPeriod
 * shown ones. Another response is allowed only if at least one of those times is more than
 * periodDuration old. Callers check first and then record with addShownInviteResponseTime.
 */
package net.renroria.mobile.canakokey.core.util;

public class InviteResponseFilter {
    private long periodDuration;
    private int responseCountInPeriod;
    private long[] shownInviteResponseTimes;

    public InviteResponseFilter(long periodDuration, int responseCountInPeriod) {
        this.periodDuration = periodDuration;
        this.responseCountInPeriod = responseCountInPeriod;
        // Slots start at 0, so they count as a response shown at time 0; responseCountInPeriod
        // must be at least 1, or adding a time indexes -1 and throws.
        shownInviteResponseTimes = new long[responseCountInPeriod];
    }

    /**
     * Checking records nothing. With period 10 and times [100, 105], a check at 112 passes (12 >
     * 10); after adding 112 the times are [105, 112], and a check at 114 fails (9 and 2).
     */
    public boolean shouldProcessInviteResponse(long thisTime) {
        boolean process = false;
        for (long inviteResponseTime : shownInviteResponseTimes) {
            if ((thisTime - inviteResponseTime) > periodDuration) {
                process = true;
                break;
            }
        }
        return process;
    }

    public void addShownInviteResponseTime(long responseTime) {
        // Shifting left drops the oldest time and keeps the array ordered from oldest to newest.
        for (int i = 0; i < (responseCountInPeriod - 1); i++) {
            shownInviteResponseTimes[i] = shownInviteResponseTimes[i + 1];
        }
        shownInviteResponseTimes[responseCountInPeriod - 1] = responseTime;
    }
}
