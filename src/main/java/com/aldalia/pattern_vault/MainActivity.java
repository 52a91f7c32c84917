/*
 * Connects a single Android screen to handlers registered on two named channels, and handles the
 * content those handlers work with. URIs shared through SEND or SEND_MULTIPLE intents are kept in
 * sharedUris, refreshed on creation and on each new intent. Two picker results come back through
 * onActivityResult and answer the callback stored in pendingSingleCallback or
 * pendingMultiCallback; those fields must be set before the picker returns. Picked files are
 * copied into the cache on a worker thread, each with the relative folder it came from. Files can
 * also be written into a MediaStore collection as pending entries that become visible only after
 * the copy succeeds.
 */
package com.aldalia.pattern_vault;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.BackgroundTask;
import unnamed.BaseActivity;
import unnamed.CallResult;
import unnamed.DownloadsCollection;
import unnamed.EmptyListImpl;
import unnamed.Errors;
import unnamed.KeyValuePair;
import unnamed.LazyValue;
import unnamed.MapFactory;
import unnamed.MethodCallHandler;
import unnamed.NumberParsing;
import unnamed.ObjectChecks;
import unnamed.SingletonLists;
import unnamed.StreamCopy;
import unnamed.StringConcat;
import unnamed.StringHelpers;
import unnamed.TaskRunnable;
import unnamed.UriListTask;
import unnamed.UriValueSupplier;

public final class MainActivity extends BaseActivity {
    /**
     * Answered by the 7101 result and cleared before it replies, so a later result with the same
     * code finds null and is ignored.
     */
    public CallResult pendingSingleCallback;
    /**
     * Answered by the 7102 result, cleared in the same way as pendingSingleCallback.
     */
    public CallResult pendingMultiCallback;
    /**
     * Starts as the shared empty list so readers never see null before onCreate runs.
     */
    public List sharedUris = EmptyListImpl.INSTANCE;

    /**
     * Builds the component name from this class's package plus the alias and switches it to
     * explicitly enabled or disabled; DONT_KILL_APP keeps the process alive while the launcher
     * entry changes.
     */
    public final void setAliasEnabled(String alias, boolean enabled) {
        PackageManager packageManager = getPackageManager();
        Package pkg = getClass().getPackage();
        // For alias "Alt" the class name becomes "com.aldalia.pattern_vault.Alt", so the alias
        // must be declared in this package.
        String className = StringConcat.concat(pkg.getName(), ".", alias);
        packageManager.setComponentEnabledSetting(new ComponentName(this, className), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sharedUris = getSharedUris(getIntent());
        registerHandler("pattern_vault/entries", new MethodCallHandler(this, 0));
        registerHandler("pattern_vault/files", new MethodCallHandler(this, 1));
        // Block screenshots unless the app is debuggable
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            // FLAG_SECURE also keeps the window content out of recent-app thumbnails and
            // non-secure displays.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override // android.app.Activity
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List list = getSharedUris(intent);
        // An empty result becomes null, so an intent that shares nothing keeps the URIs from the
        // earlier intent instead of erasing them.
        if (list.isEmpty()) {
            list = null;
        }
        if (list != null) {
            this.sharedUris = list;
        }
    }

    /** Collects the URIs handed over by a SEND or SEND_MULTIPLE intent. */
    public static List getSharedUris(Intent intent) {
        // A null intent yields a null action, which matches neither action, so the method returns
        // the empty list without touching the intent.
        boolean isSend = ObjectChecks.equal(intent != null ? intent.getAction() : null, "android.intent.action.SEND");
        if (isSend || ObjectChecks.equal(intent != null ? intent.getAction() : null, "android.intent.action.SEND_MULTIPLE")) {
            ClipData clipData = intent.getClipData();
            // ClipData takes priority over EXTRA_STREAM; if it exists but holds only text items,
            // the result is an empty list and the extra is never checked.
            if (clipData != null) {
                ArrayList<Uri> list = new ArrayList<>();
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        list.add(uri);
                    }
                }
                return list;
            }
            if (ObjectChecks.equal(intent.getAction(), "android.intent.action.SEND")) {
                Parcelable stream = intent.getParcelableExtra("android.intent.extra.STREAM");
                if (stream != null) {
                    return SingletonLists.of(stream);
                }
                return EmptyListImpl.INSTANCE;
            }
            // Only SEND_MULTIPLE reaches here, where EXTRA_STREAM is a list; its elements are
            // returned as they are, without a null check.
            ArrayList<Parcelable> streams = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            if (streams != null) {
                return streams;
            }
        }
        return EmptyListImpl.INSTANCE;
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallResult cb;
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent counts as cancelled.
        boolean ok = resultCode == RESULT_OK && data != null;
        // 7101: directory tree picked
        if (requestCode == 7101 && (cb = this.pendingSingleCallback) != null) {
            this.pendingSingleCallback = null;
            // data may be null on cancel, so the URI is read defensively before ok is tested.
            Uri selectedUri = data != null ? data.getData() : null;
            if (ok && selectedUri != null) {
                // Read and write must be persisted before the name lookup, because
                // getTreeDisplayName only answers for trees holding a persisted write grant.
                getContentResolver().takePersistableUriPermission(selectedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                String name = getTreeDisplayName(selectedUri);
                cb.success(MapFactory.of(new KeyValuePair("uri", selectedUri.toString()), new KeyValuePair("name", name == null ? "" : name)));
                return;
            }
            // Cancellation or a missing URI is reported as a successful null result, not as an
            // error.
            cb.success(null);
            return;
        }
        // 7102: one or more files picked
        if (requestCode == 7102 && (cb = this.pendingMultiCallback) != null) {
            this.pendingMultiCallback = null;
            if (!ok) {
                // A cancelled multi-pick answers with an empty list, so the caller never receives
                // null here.
                cb.success(EmptyListImpl.INSTANCE);
                return;
            }
            List uris = EmptyListImpl.INSTANCE;
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int count = clipData.getItemCount();
                ArrayList<Uri> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    // Unlike getSharedUris, clip items without a URI are not filtered out here.
                    list.add(clipData.getItemAt(i).getUri());
                }
                uris = list;
            } else {
                Uri single = data.getData();
                if (single != null) {
                    uris = SingletonLists.of(single);
                }
            }
            // Copying can be slow for large files, so it runs on a worker thread, and the callback
            // is answered from there.
            runInBackground(cb, new UriListTask(uris, this, 0));
        }
    }

    public final void runInBackground(CallResult callback, BackgroundTask task) {
        // Each call starts a new thread; TaskRunnable gets the task, this activity and the
        // callback to report through.
        new Thread(new TaskRunnable(task, this, callback, 2)).start();
    }

    /** Copies the content behind the URI into a fresh cache subfolder and describes the copy. */
    public final Map copyToCache(Uri uri) {
        try {
            String name = getDisplayName(uri);
            // Falls back to the last path segment, then to "file"; for a segment
            // "primary:Download/a.pdf" the slash replacement below gives "primary:Download_a.pdf".
            if (name == null) {
                String lastPathSegment = uri.getLastPathSegment();
                name = lastPathSegment == null ? "file" : lastPathSegment;
            }
            String safeName = name.replace('/', '_');
            // A fresh folder per copy, named "pv_" plus part of a random UUID, keeps two files
            // with the same name from overwriting each other.
            File dir = new File(getCacheDir(), "pv_".concat(StringHelpers.take(UUID.randomUUID().toString(), 8)));
            // The mkdirs result is ignored; if the folder is missing, opening the output stream
            // throws and the catch returns null.
            dir.mkdirs();
            final File output = new File(dir, safeName);
            final InputStream inStream = getContentResolver().openInputStream(uri);
            if (inStream == null) {
                return null;
            }
            try {
                final FileOutputStream outStream = new FileOutputStream(output);
                try {
                    StreamCopy.copy(inStream, outStream);
                } finally {
                    outStream.close();
                }
            } finally {
                inStream.close();
            }
            // The origin lookup runs after the copy, and a failed lookup becomes "" so the map
            // always holds four string values.
            String origin = resolvePath(uri);
            if (origin == null) {
                origin = "";
            }
            return MapFactory.of(new KeyValuePair("path", output.getPath()), new KeyValuePair("name", safeName), new KeyValuePair("uri", uri.toString()), new KeyValuePair("origin", origin));
        } catch (Exception e) {
            return null;
        }
    }

    public final String getDisplayName(Uri uri) throws IOException {
        // The "_display_name" column exists on openable content and MediaStore rows; only the
        // first row is read, and a null cursor gives null.
        Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
        if (cursor != null) {
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns a name only for a tree with a persisted grant on exactly this URI that includes
     * write access; a read-only grant gives null.
     */
    public final String getTreeDisplayName(Uri treeUri) {
        List<UriPermission> persistedUriPermissions = getContentResolver().getPersistedUriPermissions();
        if (!persistedUriPermissions.isEmpty()) {
            for (UriPermission perm : persistedUriPermissions) {
                if (ObjectChecks.equal(perm.getUri(), treeUri) && perm.isWritePermission()) {
                    try {
                        String treeDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                        // The document for the tree's root ID names the picked folder itself, so
                        // its display name is the folder name.
                        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocumentId);
                        return getDisplayName(documentUri);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /** Best-effort relative folder of the URI's content on shared storage. */
    public final String resolvePath(final Uri uri) {
        try {
            // documentId is read through value() only in the two document-provider branches below.
            LazyValue documentId = new LazyValue(new UriValueSupplier(0, uri));
            String authority = uri.getAuthority();
            if (authority == null) {
                return null;
            }
            switch (authority) {
                case "media":
                    // Authority "media" means a direct MediaStore URI, so relative_path can be
                    // queried on it as is.
                    return getRelativePath(uri);
                case "com.android.providers.downloads.documents":
                    // Content from the downloads provider is reported as "Download/" with no
                    // lookup.
                    return "Download/";
                case "com.android.externalstorage.documents": {
                    String docId = (String) documentId.value();
                    // For "primary:DCIM/Camera/x.jpg", afterColon is "DCIM/Camera/x.jpg" and the
                    // result is "DCIM/"; for "primary:x.jpg" there is no slash, topFolder becomes
                    // null and the method returns null.
                    int colonIndex = docId.indexOf(':', 0);
                    String afterColon = colonIndex == -1 ? "" : docId.substring(colonIndex + 1, docId.length());
                    int slashIndex = StringHelpers.indexOf(afterColon, '/');
                    String topFolder = slashIndex == -1 ? "" : afterColon.substring(0, slashIndex);
                    if (!(topFolder.length() > 0)) {
                        topFolder = null;
                    }
                    if (topFolder != null) {
                        return topFolder.concat("/");
                    }
                    break;
                }
                case "com.android.providers.media.documents": {
                    String mediaDocId = (String) documentId.value();
                    return resolveMediaDocumentPath(mediaDocId);
                }
                default:
                    break;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final String resolveMediaDocumentPath(String docId) throws IOException {
        // The relative_path column exists only from Android Q, so older versions return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // "image:42" maps to the Images collection with ID 42, "video:42" to Video, and any
            // other type, such as "audio:7", to the Files collection; a non-numeric or missing ID
            // returns null.
            List parts = StringHelpers.split(docId, ":");
            String id = (String) (1 < parts.size() ? parts.get(1) : null);
            if (id == null) {
                return null;
            }
            Long idLong = NumberParsing.toLongOrNull(id);
            if (idLong == null) {
                return null;
            }
            String type = (String) parts.get(0);
            Uri uri = ContentUris.withAppendedId(ObjectChecks.equal(type, "image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : ObjectChecks.equal(type, "video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external"), idLong);
            return getRelativePath(uri);
        }
        return null;
    }

    public final String getRelativePath(Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Yields a folder such as "DCIM/Camera/" relative to the volume root, or null when no
            // row matches.
            Cursor cursor = getContentResolver().query(uri, new String[]{"relative_path"}, null, null, null);
            if (cursor != null) {
                try {
                    return cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
        return null;
    }

    /** Writes the file at srcPath into MediaStore; the inserted entry is removed again on failure. */
    public final boolean saveFileToMediaStore(final String srcPath, final String displayName, final String mime, final String collectionType, final String relativePath) throws IOException {
        // Pending entries and relative_path need Android Q, so older versions report false without
        // writing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        // "images", "video" and "files" pick their collections; any other value goes to Downloads.
        Uri collection = collectionType.equals("images") ? MediaStore.Images.Media.getContentUri("external_primary") : collectionType.equals("video") ? MediaStore.Video.Media.getContentUri("external_primary") : collectionType.equals("files") ? MediaStore.Files.getContentUri("external_primary") : DownloadsCollection.externalUri();
        Uri uri;
        try {
            uri = createPendingUri(this, displayName, mime, collection, relativePath);
        } catch (IllegalArgumentException e) {
            // The requested collection rejected the path; fall back to Downloads
            Uri downloads = DownloadsCollection.externalUri();
            // The fallback keeps the same name and MIME type under a fixed subfolder of Download/;
            // if this insert fails too, the exception propagates.
            uri = createPendingUri(this, displayName, mime, downloads, "Download/두번째 서랍/");
        }
        final OutputStream outStream;
        try {
            outStream = getContentResolver().openOutputStream(uri);
            if (outStream == null) {
                // A null stream is turned into an exception so it takes the same
                // delete-and-rethrow path as an open failure.
                throw new NullPointerException("openOutputStream returned null");
            }
        } catch (Exception e) {
            // Deleting the pending row before rethrowing keeps a half-made entry from being left
            // behind.
            getContentResolver().delete(uri, null, null);
            throw e;
        }
        try {
            try {
                FileInputStream inputStream = new FileInputStream(new File(srcPath));
                try {
                    StreamCopy.copy(inputStream, outStream);
                } finally {
                    inputStream.close();
                }
            } finally {
                outStream.close();
            }
            ContentResolver contentResolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // Clearing is_pending only after both streams have closed makes the file visible to
            // other apps only once it is complete.
            contentValues.put("is_pending", 0);
            contentResolver.update(uri, contentValues, null, null);
            return true;
        } catch (Exception e) {
            // A failed copy or update also deletes the entry, so the caller sees either a finished
            // file or none.
            getContentResolver().delete(uri, null, null);
            throw e;
        }
    }

    /**
     * Inserts a row with is_pending set to 1, which keeps the entry hidden from other apps until
     * it is cleared. An insert that throws IllegalArgumentException reaches saveFileToMediaStore,
     * which retries in Downloads. A null insert result goes to Errors.fail.
     */
    public static final Uri createPendingUri(MainActivity activity, final String displayName, final String mime, Uri baseUri, final String relativePath) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_display_name", displayName);
        values.put("mime_type", mime);
        values.put("relative_path", relativePath);
        values.put("is_pending", 1);
        Uri uri = resolver.insert(baseUri, values);
        if (uri != null) {
            return uri;
        }
        Errors.fail("insert failed");
        return null;
    }

    public static final int NO_FLAGS = 0;
}
