/*
 * Supplies a URI's document id when LazyValue first asks for it.
 */
package unnamed;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.function.Supplier;

/** kind 0 supplies the URI's document id, the one value that resolvePath reads. */
public final class UriValueSupplier implements Supplier {
    public final int kind;
    public final Uri uri;

    public UriValueSupplier(int kind, Uri uri) {
        this.kind = kind;
        this.uri = uri;
    }

    @Override
    public final Object get() {
        // kind is not read here. DocumentsContract.getDocumentId throws IllegalArgumentException
        // for a URI that is not a document URI, and through LazyValue that happens only when the
        // value is read.
        return DocumentsContract.getDocumentId(this.uri);
    }
}
