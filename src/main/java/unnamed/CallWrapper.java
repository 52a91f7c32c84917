/*
 * Wraps a PlatformCall so that its arguments come out typed as String.
 */
package unnamed;

/** Hands restoreFile's task the call's named arguments as strings; kind 1 is its only use. */
public final class CallWrapper {
    public final int kind;
    public final PlatformCall call;

    public CallWrapper(int kind, PlatformCall call) {
        this.kind = kind;
        this.call = call;
    }

    public final String argument(String key) {
        // A non-String argument fails the cast with ClassCastException; a null passes through as
        // null.
        return (String) this.call.argument(key);
    }
}
