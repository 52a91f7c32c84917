/*
 * Base list adapter that carries a dataValid flag.
 */
package unnamed;

import android.widget.BaseAdapter;

/** A list adapter whose dataValid flag AdapterDataObserver keeps in step with its data set. */
public abstract class WrappedAdapter extends BaseAdapter {
    public boolean dataValid;
}
