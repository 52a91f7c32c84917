package unnamed;

public final class TimeWindow {
    /**
     * TIME_UNSET is Long.MIN_VALUE + 1 and marks a time as unset. UNSET has all three times unset.
     */
    public static final TimeWindow UNSET = new TimeWindow(ChunkStreamHost.TIME_UNSET, ChunkStreamHost.TIME_UNSET, ChunkStreamHost.TIME_UNSET);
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
        this.positionUs = ChunkStreamHost.TIME_UNSET;
    }
}
