/*
 * Supplies the URI of MediaStore's Downloads collection.
 */
package unnamed;

import android.net.Uri;
import android.provider.MediaStore;

public final class DownloadsCollection {
    private DownloadsCollection() {
    }

    /** MediaStore's Downloads collection on external storage. */
    public static Uri externalUri() {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }
}
