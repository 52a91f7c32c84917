package unnamed;

/** The owner of the listeners that WeakListenerHolder holds. */
public final class ListenerSet {
}
