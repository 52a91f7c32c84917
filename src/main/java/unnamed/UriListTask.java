/*
 * Copies a list of content URIs into the app cache on a background thread, through
 * MainActivity.copyToCache. It returns the descriptor maps of the copies that worked. The kind
 * field is not read by run.
 */
package unnamed;

import android.net.Uri;

import com.aldalia.pattern_vault.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Copies each URI into the cache and lists the copies; a copy that failed is left out. kind tells
 * the picked list (0) from the shared list (1); both are copied alike.
 */
public final class UriListTask implements BackgroundTask {
    public final List uris;
    public final MainActivity activity;
    public final int kind;

    public UriListTask(List uris, MainActivity activity, int kind) {
        this.uris = uris;
        this.activity = activity;
        this.kind = kind;
    }

    @Override // unnamed.BackgroundTask
    public final Object run() {
        // The result keeps the order of uris with the failed copies dropped, so it can be shorter
        // than the input.
        ArrayList<Map> copies = new ArrayList<>();
        for (Object uri : this.uris) {
            // The elements must be Uri objects; a null from copyToCache marks a copy that failed.
            Map copy = this.activity.copyToCache((Uri) uri);
            if (copy != null) {
                copies.add(copy);
            }
        }
        return copies;
    }
}
