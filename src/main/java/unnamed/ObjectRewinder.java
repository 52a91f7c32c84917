/*
 * A Rewinder that returns its object unchanged.
 */
package unnamed;

/** For data that is read without being used up: the object is given back as it is. */
public final class ObjectRewinder implements Rewinder {
    public final Object data;

    public ObjectRewinder(Object data) {
        this.data = data;
    }

    @Override // unnamed.Rewinder
    public final Object rewindAndGet() {
        return this.data;
    }
}
