package unnamed;

/** Where a read would put a format; SampleBuffer.read fills no field of it. */
public final class FormatSlot {
}
