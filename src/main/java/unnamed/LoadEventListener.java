/*
 * Callback for a failed or cancelled load, given its window index and descriptors.
 */
package unnamed;

import java.io.IOException;

/** Hears of load errors; the caller implements it. */
public interface LoadEventListener {
    void onLoadError(int windowIndex, PeriodKey periodKey, LoadInfo loadInfo, LoadDataInfo loadData, IOException error, boolean wasCanceled);
}
