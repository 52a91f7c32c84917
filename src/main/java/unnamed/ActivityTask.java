/*
 * Carries out one of three file jobs on a background thread and returns the reply value. Kind 0
 * deletes each document URI in the call's list and counts the ones that succeed. Kind 1 creates a
 * document in a picked tree and copies a local file into it. Any other kind passes five string
 * arguments to MainActivity.saveFileToMediaStore. The type of call depends on kind: a PlatformCall
 * for 0 and 1, and a CallWrapper otherwise. TaskRunnable runs it and turns a thrown exception into
 * an error reply.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.aldalia.pattern_vault.MainActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * kind 0 deletes the documents listed in the call, kind 1 writes a file into a picked folder, and
 * kind 2 restores a file into MediaStore through a CallWrapper.
 */
public final class ActivityTask implements BackgroundTask {
    public final MainActivity activity;
    public final Object call;
    public final int kind;

    public ActivityTask(MainActivity activity, Object call, int kind) {
        this.activity = activity;
        this.call = call;
        this.kind = kind;
    }

    @Override // unnamed.BackgroundTask
    public final Object run() throws Exception {
        ContentResolver resolver = this.activity.getContentResolver();
        switch (this.kind) {
            case 0: {
                int deleted = 0;
                // The arguments must be a List of URI strings; each one is tried on its own, so
                // one failure does not stop the rest.
                for (Object document : (List) ((PlatformCall) this.call).arguments) {
                    try {
                        // A false return and a thrown exception both leave the document uncounted,
                        // so two URIs of which only one exists give 1.
                        if (DocumentsContract.deleteDocument(resolver, Uri.parse((String) document))) {
                            deleted++;
                        }
                    } catch (Exception e) {
                        // A document that cannot be deleted is not counted.
                    }
                }
                return deleted;
            }
            case 1: {
                PlatformCall folderCall = (PlatformCall) this.call;
                Uri tree = Uri.parse((String) folderCall.argument("folder"));
                // The picked value is a tree URI; building its root document URI gives
                // createDocument a parent to create the new document under.
                Uri folder = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
                Uri document = DocumentsContract.createDocument(resolver, folder, (String) folderCall.argument("mime"), (String) folderCall.argument("name"));
                // Errors.fail always throws, so a null document never reaches the copy below and
                // becomes an error reply instead.
                if (document == null) {
                    Errors.fail("create failed");
                }
                // The try-with-resources block closes both streams, since StreamCopy leaves them
                // open; a missing source file throws here, after the document has been created.
                try (InputStream in = new FileInputStream((String) folderCall.argument("path"));
                     OutputStream out = resolver.openOutputStream(document)) {
                    StreamCopy.copy(in, out);
                }
                return document.toString();
            }
            default: {
                // Any kind other than 0 or 1 lands here, and call must then be a CallWrapper.
                CallWrapper restore = (CallWrapper) this.call;
                return this.activity.saveFileToMediaStore(restore.argument("path"), restore.argument("name"), restore.argument("mime"), restore.argument("collection"), restore.argument("relativePath"));
            }
        }
    }
}
