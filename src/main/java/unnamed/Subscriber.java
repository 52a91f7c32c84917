package unnamed;

/** A listener, held weakly by WeakListenerHolder. */
public interface Subscriber {
}
