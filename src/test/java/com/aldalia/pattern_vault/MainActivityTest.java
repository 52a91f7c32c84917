/*
 * Tests MainActivity's channel methods and intent handling end to end under Robolectric. Each call
 * goes through Launch.call, and files are read back from the fake document provider's temporary
 * folder. setUp gives every test a fresh provider root holding DCIM/Camera/a.jpg with the text
 * camera and b.txt with the text root. That lets tests that copy, write, restore or delete compare
 * file contents. Each test starts its own activity, and success asserts a success outcome before
 * returning the reply's value.
 */
package com.aldalia.pattern_vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The app's jobs, sent as the engine sends them through the handlers that MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two channel names that MainActivity answers; each call picks one of them.
     */
    static final String ENTRIES = "pattern_vault/entries";
    static final String FILES = "pattern_vault/files";
    /**
     * Document and tree URI prefixes for the primary storage root. %3A is an encoded colon, so an
     * appended path names a file or folder under the provider root.
     */
    static final String DOC = "content://com.android.externalstorage.documents/document/primary%3A";
    static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3A";
    /**
     * Names DCIM/Camera/a.jpg, the file that setUp writes.
     */
    static final String CAMERA_JPG = DOC + "DCIM%2FCamera%2Fa.jpg";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File docs;

    @Before
    public void setUp() throws Exception {
        // A fresh folder for each test, so deletions and writes never carry over into another
        // test.
        this.docs = tmp.newFolder();
        // Points the fake provider at this folder before any activity starts.
        Launch.documents(this.docs);
        new File(this.docs, "DCIM/Camera").mkdirs();
        Files.write(new File(this.docs, "DCIM/Camera/a.jpg").toPath(), "camera".getBytes());
        Files.write(new File(this.docs, "b.txt").toPath(), "root".getBytes());
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Fails the test unless the reply succeeded, then returns its value.
     */
    static Object success(Launch.Reply reply) {
        assertEquals("success", reply.outcome);
        return reply.value;
    }

    static Intent send(String action, Uri... streams) {
        Intent intent = new Intent(action);
        // One stream goes as a single Uri extra and several go as a Uri list; with none, no extra
        // is added.
        if (streams.length == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, streams[0]);
        } else if (streams.length > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(streams)));
        }
        return intent;
    }

    static Map map(Object... pairs) {
        Map map = new java.util.LinkedHashMap();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs are read as key, value, key, value, in order; an odd count throws on the last
            // key.
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void startSecuresTheWindowAndAnswersBothChannels() throws Exception {
        MainActivity activity = start(new Intent());
        // A plain build gets FLAG_SECURE on its window.
        assertTrue(Launch.secure(activity));
        // Unknown methods reply notImplemented on both channels, not error.
        assertEquals("notImplemented", Launch.call(activity, ENTRIES, "unknown", null, null).outcome);
        assertEquals("notImplemented", Launch.call(activity, FILES, "unknown", null, null).outcome);
    }

    @Test
    public void debuggableAppIsNotSecured() {
        // Sets bit 2 of the application flags before start; with that bit set, the window must not
        // be secured.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= 2;
        assertFalse(Launch.secure(start(new Intent())));
    }

    @Test
    public void setEntriesSwitchesTheAliases() throws Exception {
        MainActivity activity = start(new Intent());
        // Walks all four calc and share combinations on one activity, so each call must set every
        // alias, not only the ones that change.
        for (boolean calc : new boolean[]{true, false}) {
            for (boolean share : new boolean[]{true, false}) {
                assertNull(success(Launch.call(activity, ENTRIES, "setEntries", map("calc", calc, "share", share), null)));
                // Expected PackageManager states, where 1 is enabled and 2 is disabled. calc true
                // with share true gives {2, 1, 2, 1}, so CalcAlias and ShareCalcAlias are on. calc
                // false with share true gives {1, 2, 1, 2}. With share false, both share aliases
                // are off.
                int[] expected = {calc ? 2 : 1, calc ? 1 : 2, share && !calc ? 1 : 2, share && calc ? 1 : 2};
                for (int i = 0; i < 4; i++) {
                    assertEquals(calc + " " + share + " " + Launch.ALIASES[i], expected[i], Launch.aliasSetting(activity, Launch.ALIASES[i]));
                }
            }
        }
        // Leaving out share makes setEntries reply with an error.
        assertEquals("error", Launch.call(activity, ENTRIES, "setEntries", map("calc", true), null).outcome);
    }

    @Test
    public void deviceIdAndSignerSha256() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2");
        MainActivity activity = start(new Intent());
        // The device id is the android_id setting exactly as stored.
        assertEquals("a1b2", success(Launch.call(activity, FILES, "deviceId", null, null)));
        // With no signer installed, the reply is a success with a null value.
        assertNull(success(Launch.call(activity, FILES, "signerSha256", null, null)));
        byte[] certificate = {1, 2, 3, 4};
        Launch.installSigner(certificate);
        // The reply is the raw 32-byte SHA-256 digest of the first signer's certificate bytes; a
        // signer installed after start is seen on the next call.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(certificate), (byte[]) success(Launch.call(activity, FILES, "signerSha256", null, null)));
    }

    @Test
    public void takeSharedCopiesEachSharedUriOnce() throws Exception {
        MainActivity activity = start(send(Intent.ACTION_SEND, Uri.parse(CAMERA_JPG)));
        // takeShared copies each URI from the starting SEND intent into the cache.
        List copies = (List) success(Launch.call(activity, FILES, "takeShared", null, null));
        assertEquals(1, copies.size());
        Map copy = (Map) copies.get(0);
        assertEquals("camera", new String(Files.readAllBytes(new File((String) copy.get("path")).toPath())));
        // name is the display name, uri is the source URI, and origin is the folder that
        // resolvePath derives, DCIM/ here.
        assertEquals(Arrays.asList("a.jpg", CAMERA_JPG, "DCIM/"), Arrays.asList(copy.get("name"), copy.get("uri"), copy.get("origin")));
        // A second call gets an empty list, so the first call used up the shared URIs.
        assertEquals(List.of(), success(Launch.call(activity, FILES, "takeShared", null, null)));
    }

    @Test
    public void pickDocumentsCopiesThePickedFiles() throws Exception {
        MainActivity activity = start(new Intent());
        // The picker is answered with one URI in a list, which Launch.call sends as clip data.
        List copies = (List) success(Launch.call(activity, FILES, "pickDocuments", null, List.of(DOC + "b.txt")));
        Map copy = (Map) copies.get(0);
        // A file at the provider root has an empty origin.
        assertEquals(Arrays.asList("b.txt", ""), Arrays.asList(copy.get("name"), copy.get("origin")));
        assertEquals("root", new String(Files.readAllBytes(new File((String) copy.get("path")).toPath())));
        // A cancelled picker gives an empty list, not an error.
        assertEquals(List.of(), success(Launch.call(activity, FILES, "pickDocuments", null, null)));
    }

    @Test
    public void sharedUrisOfEachIntent() {
        Uri a = Uri.parse(CAMERA_JPG);
        Uri b = Uri.parse(DOC + "b.txt");
        Intent clip = send(Intent.ACTION_SEND, b);
        // The clip data holds a while EXTRA_STREAM holds b, and the expected result is a alone, so
        // the clip data is read instead of the extra.
        clip.setClipData(new ClipData(null, new String[]{"*/*"}, new ClipData.Item(a)));
        // A text-only clip item has no URI and is skipped.
        clip.getClipData().addItem(new ClipData.Item("text only"));
        assertEquals(List.of(a), MainActivity.getSharedUris(clip));
        assertEquals(List.of(b), MainActivity.getSharedUris(send(Intent.ACTION_SEND, b)));
        // SEND with no stream gives an empty list.
        assertEquals(List.of(), MainActivity.getSharedUris(send(Intent.ACTION_SEND)));
        assertEquals(List.of(a, b), MainActivity.getSharedUris(send(Intent.ACTION_SEND_MULTIPLE, a, b)));
        // ACTION_VIEW gives an empty list even with a stream attached.
        assertEquals(List.of(), MainActivity.getSharedUris(send(Intent.ACTION_VIEW, a)));
    }

    @Test
    public void newIntentWithoutUrisKeepsTheSharedList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, send(Intent.ACTION_SEND, Uri.parse(CAMERA_JPG))).setup();
        // A new intent with no URIs leaves the earlier list of one in place.
        controller.newIntent(new Intent(Intent.ACTION_SEND));
        assertEquals(1, controller.get().sharedUris.size());
        controller.newIntent(send(Intent.ACTION_SEND_MULTIPLE, Uri.parse(CAMERA_JPG), Uri.parse(DOC + "b.txt")));
        // A new intent with two URIs replaces the list.
        assertEquals(2, controller.get().sharedUris.size());
    }

    @Test
    public void resolvePathOfEachProvider() {
        MainActivity activity = start(new Intent());
        // A file under DCIM/Camera resolves to DCIM/, its top folder followed by a slash.
        assertEquals("DCIM/", activity.resolvePath(Uri.parse(CAMERA_JPG)));
        // A file at the primary root resolves to null.
        assertNull(activity.resolvePath(Uri.parse(DOC + "b.txt")));
        // A document of the downloads provider resolves to Download/.
        assertEquals("Download/", activity.resolvePath(Uri.parse("content://com.android.providers.downloads.documents/document/12")));
        // A document of the media provider resolves to null.
        assertNull(activity.resolvePath(Uri.parse("content://com.android.providers.media.documents/document/image%3Aabc")));
    }

    @Test
    public void pickFolderPersistsTheGrantAndNamesTheFolder() throws Exception {
        MainActivity activity = start(new Intent());
        // The picked tree is answered with its URI and the folder's name.
        assertEquals(map("uri", TREE + "DCIM", "name", "DCIM"), success(Launch.call(activity, FILES, "pickFolder", null, TREE + "DCIM")));
        // folderName takes the tree URI as its whole argument.
        assertEquals("DCIM", success(Launch.call(activity, FILES, "folderName", TREE + "DCIM", null)));
        // The tree of the storage root has no folder name, so the reply is null.
        assertNull(success(Launch.call(activity, FILES, "folderName", TREE, null)));
        // A cancelled folder picker gives a success with a null value.
        assertNull(success(Launch.call(activity, FILES, "pickFolder", null, null)));
    }

    @Test
    public void writeToFolderCopiesIntoThePickedTree() throws Exception {
        File source = tmp.newFile();
        Files.write(source.toPath(), "written".getBytes());
        MainActivity activity = start(new Intent());
        Object uri = success(Launch.call(activity, FILES, "writeToFolder", map("folder", TREE + "DCIM", "path", source.getPath(), "name", "out.txt", "mime", "text/plain"), null));
        // The new document's URI sits under the tree, with the folder path and file name in its
        // document id.
        assertEquals(TREE + "DCIM/document/primary%3ADCIM%2Fout.txt", uri);
        // The bytes land in the provider's real DCIM folder.
        assertEquals("written", new String(Files.readAllBytes(new File(this.docs, "DCIM/out.txt").toPath())));
    }

    static String row(MainActivity activity, Uri collection, String name) {
        // Looks up a MediaStore row by display name and returns its relative path and pending
        // flag, or null when no row matches.
        try (Cursor cursor = activity.getContentResolver().query(collection, new String[]{"relative_path", "is_pending"}, "_display_name=?", new String[]{name}, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) + " " + cursor.getInt(1) : null;
        }
    }

    @Test
    public void restoreFileSavesIntoMediaStore() throws Exception {
        File source = tmp.newFile();
        Files.write(source.toPath(), "restored".getBytes());
        MainActivity activity = start(new Intent());
        // Every restored file is looked up in the Files collection of the external_primary volume.
        Uri files = MediaStore.Files.getContentUri("external_primary");
        // The reply is true, and the row ends with is_pending 0, so the file is left finished
        // rather than pending.
        assertEquals(true, success(Launch.call(activity, FILES, "restoreFile", map("path", source.getPath(), "name", "r.txt", "mime", "text/plain", "collection", "files", "relativePath", "Documents/r/"), null)));
        assertEquals("Documents/r/ 0", row(activity, files, "r.txt"));
        // The fake media provider rejects a file whose type the collection does not take.
        assertEquals(true, success(Launch.call(activity, FILES, "restoreFile", map("path", source.getPath(), "name", "r.pdf", "mime", "application/pdf", "collection", "images", "relativePath", "Pictures/"), null)));
        // The PDF sent to images is expected to land in a fixed folder under Download/ instead of
        // Pictures/.
        assertEquals("Download/두번째 서랍/ 0", row(activity, files, "r.pdf"));
        // A missing source file makes the reply an error.
        assertEquals("error", Launch.call(activity, FILES, "restoreFile", map("path", source.getPath() + ".missing", "name", "m.txt", "mime", "text/plain", "collection", "files", "relativePath", "Documents/"), null).outcome);
        // No m.txt row remains after the failed restore.
        assertNull(row(activity, files, "m.txt"));
    }

    @Test
    public void deleteDocumentsCountsWhatWasDeleted() throws Exception {
        MainActivity activity = start(new Intent());
        // Of the two URIs, only the existing file is deleted, so the count is 1; the missing one
        // is not counted and does not fail the call.
        assertEquals(1, success(Launch.call(activity, FILES, "deleteDocuments", List.of(CAMERA_JPG, DOC + "none.txt"), null)));
        // The deletion reaches the real file under the provider root.
        assertFalse(new File(this.docs, "DCIM/Camera/a.jpg").exists());
    }
}
