/*
 * Ties a Subscriber, held only through a WeakReference so this holder does not keep it alive, to
 * its owning ListenerSet and an Executor.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class WeakListenerHolder {
    public final Executor executor;
    public final ListenerSet owner;
    public final WeakReference listenerRef;

    public WeakListenerHolder(ListenerSet owner, Subscriber listener, Executor executor) {
        this.owner = owner;
        this.listenerRef = new WeakReference(listener);
        this.executor = executor;
    }
}
