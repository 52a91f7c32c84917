package unnamed;

/** The queue that each TimeWindow owns; nothing is asked of it yet. */
public final class BufferedQueue {
}
