/*
 * Relays data-set events to WrappedAdapter: each event sets dataValid first, true on change and
 * false on invalidation, then passes the matching notification on.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataObserver extends DataSetObserver {
    public final WrappedAdapter adapter;

    public AdapterDataObserver(WrappedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        this.adapter.dataValid = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        this.adapter.dataValid = false;
        this.adapter.notifyDataSetInvalidated();
    }
}
