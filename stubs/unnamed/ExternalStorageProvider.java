package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for the device's external-storage documents provider: it serves the folder root as
 * the volume "primary", document id "primary:REL" being the file REL under it, for document and
 * tree URIs alike. Only display-name queries, opening, creating and deleting are served.
 */
public final class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public File root;

    private File file(String documentId) {
        String rel = documentId.substring(documentId.indexOf(':') + 1);
        return rel.isEmpty() ? this.root : new File(this.root, rel);
    }

    // The last path segment is the document id of document, tree and tree-document URIs.
    private File file(Uri uri) {
        return file(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the display name is returned, whereas the device's provider fills all document
        // columns, such as id, MIME type and size.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
        File file = file(uri);
        if (file.exists()) {
            cursor.addRow(new Object[]{file.getName()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri", Uri.class);
        File file = file(uri);
        Bundle out = new Bundle();
        switch (method) {
            case "android:createDocument": {
                String parentId = uri.getLastPathSegment();
                String name = extras.getString("_display_name");
                String id = parentId.endsWith(":") ? parentId + name : parentId + "/" + name;
                try {
                    // The MIME type is ignored, so a plain file is always made and an existing
                    // name is reused. The device's provider makes a folder for the directory type
                    // and picks a unique name.
                    new File(file, name).createNewFile();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                out.putParcelable("uri", DocumentsContract.isTreeUri(uri)
                        ? DocumentsContract.buildDocumentUriUsingTree(uri, id)
                        : DocumentsContract.buildDocumentUri(AUTHORITY, id));
                return out;
            }
            case "android:deleteDocument":
                if (!file.delete()) {
                    throw new IllegalArgumentException("Cannot delete " + uri);
                }
                return out;
            default:
                return super.call(method, arg, extras);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
