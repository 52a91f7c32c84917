/*
 * Throws IllegalStateException with the message it is given.
 */
package unnamed;

public final class Errors {
    private Errors() {
    }

    /** Always throws, so a caller's code after it does not run. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
