/*
 * Receives a format change for one track.
 */
package unnamed;

/** Receives a stream's events; the caller implements it. */
public interface StreamEventDispatcher {
    void formatChanged(int trackType, Object format, int reason, Object data, long mediaTimeUs);
}
