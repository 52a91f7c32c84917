/*
 * Holds every argument of one load-error event so the event can run later as a Runnable; running
 * it passes all stored values to the parent listener's onLoadError.
 */
package unnamed;

import android.util.Pair;

import java.io.IOException;

public final class LoadErrorDispatch implements Runnable {
    public final EventForwarder dispatcher;
    public final Pair indexAndLoadable;
    public final LoadInfo loadInfo;
    public final LoadDataInfo loadData;
    public final IOException error;
    public final boolean wasCanceled;

    public LoadErrorDispatch(EventForwarder dispatcher, Pair indexAndLoadable, LoadInfo loadInfo, LoadDataInfo loadData, IOException error, boolean wasCanceled) {
        this.dispatcher = dispatcher;
        this.indexAndLoadable = indexAndLoadable;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public final void run() {
        LoadEventListener listener = this.dispatcher.parent.listener;
        Pair pair = this.indexAndLoadable;
        // The pair holds the index as an Integer first and the PeriodKey second; any other types
        // throw ClassCastException here.
        listener.onLoadError((Integer) pair.first, (PeriodKey) pair.second, this.loadInfo, this.loadData, this.error, this.wasCanceled);
    }
}
