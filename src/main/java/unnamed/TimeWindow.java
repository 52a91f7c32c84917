package unnamed;

public final class TimeWindow {
    /**
     * -9223372036854775807 is Long.MIN_VALUE + 1 and marks a time as unset. UNSET has all three
     * times unset.
     */
    public static final TimeWindow UNSET = new TimeWindow(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L);
    public final BufferedQueue bufferedQueue = new BufferedQueue();
    public final long defaultPositionUs;
    public final long durationUs;
    public long positionUs;
    public final long startUs;

    public TimeWindow(long startUs, long durationUs, long defaultPositionUs) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.defaultPositionUs = defaultPositionUs;
        // The position starts unset whatever start and duration are given.
        this.positionUs = -9223372036854775807L;
    }
}
