/*
 * Links a load listener to a parent forwarder.
 */
package unnamed;

/** Forwards load events to the listener that its parent holds; a top-level one is its own parent. */
public final class EventForwarder {
    public final EventForwarder parent;
    public final LoadEventListener listener;

    public EventForwarder(EventForwarder parent, LoadEventListener listener) {
        // A null parent is replaced by this, so parent is never null and a chain of parents ends
        // at a forwarder that points to itself.
        this.parent = parent == null ? this : parent;
        this.listener = listener;
    }
}
