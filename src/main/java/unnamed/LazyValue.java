/*
 * Wraps a Supplier and keeps its first result.
 */
package unnamed;

import java.util.function.Supplier;

/** Computes its value once, on first use, so a branch that never reads it never computes it. */
public final class LazyValue {
    private Supplier supplier;
    private Object value;

    public LazyValue(Supplier supplier) {
        this.supplier = supplier;
    }

    public final Object value() {
        // The supplier is dropped after its one call, so a null result is also kept and never
        // computed again.
        if (this.supplier != null) {
            this.value = this.supplier.get();
            this.supplier = null;
        }
        return this.value;
    }
}
