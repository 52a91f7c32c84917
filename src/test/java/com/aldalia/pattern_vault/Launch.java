/*
 * Drives MainActivity under Robolectric as a scripted host. run reads a JSON script, sets up a
 * fake document provider, a device id and a signer, and starts the activity. It then plays each
 * step (a new intent, a content query or a channel call) and prints one line per result. call
 * sends a PlatformCall, answers any picker it starts, and idles the main looper until the reply
 * arrives. intent, clip and value turn JSON into Android objects and plain collections, and json
 * prints the replies.
 */
package com.aldalia.pattern_vault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallResult;
import unnamed.ExternalStorageProvider;
import unnamed.PlatformCall;

/**
 * The start: plays the UI engine's part for the calls in the JSON file named by -Dcalls. Run with
 * mvn -q test -Dtest=Launch -Dcalls=FILE; the tests reuse its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Alias component names in a fixed order; the printout and the tests read them by index.
     */
    static final String[] ALIASES = {"DefaultAlias", "CalcAlias", "ShareDefaultAlias", "ShareCalcAlias"};

    /** The one answer to a call, printed as Launch prints it. */
    static final class Reply implements CallResult {
        /**
         * Stays null until one of the three callbacks runs; call polls it to know the reply has
         * arrived.
         */
        String outcome;
        Object value;
        String code;

        @Override
        public void success(Object result) {
            this.outcome = "success";
            this.value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.outcome = "error";
            this.code = code;
            // The message is kept as the value and details are dropped.
            this.value = message;
        }

        @Override
        public void notImplemented() {
            this.outcome = "notImplemented";
        }

        @Override
        public String toString() {
            // Prints success with the value as JSON, error with its code and message, or the bare
            // outcome; a reply that never came prints null.
            return "success".equals(this.outcome) ? "success " + json(this.value)
                    : "error".equals(this.outcome) ? "error " + this.code + " " + this.value : this.outcome;
        }
    }

    @Test
    public void run() throws Exception {
        // The script path comes from the calls system property and is read as UTF-8; without that
        // property, new File throws NullPointerException.
        JSONObject file = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("calls")).toPath()), "UTF-8"));
        // documents is required, and becomes the fake provider's root before the activity starts.
        documents(new File(file.getString("documents")));
        if (file.has("androidId")) {
            // Writes the secure android_id setting, which deviceId later replies with.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", file.getString("androidId"));
        }
        if (file.has("signer")) {
            // The signer is given as a hex string of certificate bytes.
            installSigner(hexBytes(file.getString("signer")));
        }
        // optJSONObject gives null when there is no intent, and intent then returns an empty
        // Intent; setup takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(file.optJSONObject("intent"))).setup();
        MainActivity activity = controller.get();
        // The first line shows whether the window has FLAG_SECURE and how many shared URIs were
        // taken from the starting intent.
        System.out.println("started: secure=" + secure(activity) + " shared=" + activity.sharedUris.size());
        JSONArray steps = file.getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("newIntent")) {
                controller.newIntent(intent(step.getJSONObject("newIntent")));
                System.out.println("newIntent: shared=" + activity.sharedUris.size());
            } else if (step.has("query")) {
                // projection must be an array of strings, because toArray into a String[] rejects
                // other element types.
                List columns = (List) value(step.getJSONArray("projection"));
                // Every column is printed through getString, and the cursor is closed after the
                // last row.
                try (Cursor cursor = activity.getContentResolver().query(Uri.parse(step.getString("query")), (String[]) columns.toArray(new String[0]), null, null, null)) {
                    while (cursor.moveToNext()) {
                        StringBuilder row = new StringBuilder("row:");
                        for (int c = 0; c < cursor.getColumnCount(); c++) {
                            row.append(' ').append(cursor.getColumnName(c)).append('=').append(cursor.getString(c));
                        }
                        System.out.println(row);
                    }
                }
            } else {
                String method = step.getString("method");
                // arguments and picked are optional; a missing key becomes null through opt and
                // value.
                Reply reply = call(activity, step.getString("channel"), method, value(step.opt("arguments")), value(step.opt("picked")));
                System.out.println(method + ": " + reply);
            }
        }
        StringBuilder aliases = new StringBuilder("aliases:");
        for (String alias : ALIASES) {
            // Prints each alias's PackageManager enabled setting, in ALIASES order.
            aliases.append(' ').append(alias).append('=').append(aliasSetting(activity, alias));
        }
        System.out.println(aliases);
    }

    static ExternalStorageProvider documents(File root) {
        // Registers ExternalStorageProvider under its authority and points it at root, so document
        // URIs read and write real files there.
        ExternalStorageProvider provider = Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        provider.root = root.getAbsoluteFile();
        return provider;
    }

    /** Installs the certificate as the app's first signer. */
    static void installSigner(byte[] certificate) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        // Writes into the package info that PackageManager reports for this app, replacing any
        // earlier signing info.
        shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signingInfo = signingInfo;
    }

    static boolean secure(Activity activity) {
        // True only when FLAG_SECURE is set in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    static int aliasSetting(Activity activity, String alias) {
        // 0 means default, 1 enabled and 2 disabled, following PackageManager's component states.
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, "com.aldalia.pattern_vault." + alias));
    }

    /**
     * Sends the call, answers a picker that it starts with picked (a URI string or a List of
     * them) or cancels it when picked is null, and waits until the call has replied.
     */
    static Reply call(MainActivity activity, String channel, String method, Object arguments, Object picked) throws InterruptedException {
        Reply reply = new Reply();
        // send only starts the call; the reply may come at once or later through the main looper.
        activity.send(channel, new PlatformCall(method, arguments), reply);
        ShadowActivity shadow = shadowOf(activity);
        // Only the first activity started for a result is answered; null means the call started no
        // picker.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null) {
            Intent data = new Intent();
            if (picked instanceof String) {
                data.setData(Uri.parse((String) picked));
            } else if (picked != null) {
                data.setClipData(clip((List) picked));
            }
            // When picked is null, the picker gets RESULT_CANCELED with no data; otherwise it gets
            // RESULT_OK with a data URI or clip data.
            shadow.receiveResult(started.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked == null ? null : data);
        }
        // Idles the main looper so posted replies, such as a background task's result, can run,
        // and sleeps 10 ms between tries. After 1000 tries, about 10 seconds, it returns a reply
        // whose outcome is still null.
        for (int waited = 0; reply.outcome == null && waited < 1000; waited++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.outcome == null) {
                Thread.sleep(10);
            }
        }
        return reply;
    }

    static ClipData clip(List uris) {
        // The first URI starts the ClipData and the rest are added to it; an empty list throws
        // IndexOutOfBoundsException.
        ClipData clip = ClipData.newRawUri(null, Uri.parse((String) uris.get(0)));
        for (int i = 1; i < uris.size(); i++) {
            clip.addItem(new ClipData.Item(Uri.parse((String) uris.get(i))));
        }
        return clip;
    }

    /** The starting or new intent: SEND or SEND_MULTIPLE with its streams, or none. */
    static Intent intent(JSONObject spec) throws Exception {
        Intent intent = new Intent();
        if (spec == null) {
            // No spec gives an Intent with no action and no extras.
            return intent;
        }
        intent.setAction(spec.getString("action"));
        List streams = (List) value(spec.optJSONArray("streams"));
        // Without streams, only the action is set.
        if (streams == null || streams.isEmpty()) {
            return intent;
        }
        if (spec.optBoolean("clip")) {
            intent.setClipData(clip(streams));
        } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // SEND takes only the first stream, as a single Uri extra, even when more are listed.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse((String) streams.get(0)));
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (Object stream : streams) {
                uris.add(Uri.parse((String) stream));
            }
            // Any other action gets all the streams as a Uri list extra.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        return intent;
    }

    /** JSON objects become Maps and arrays Lists. */
    static Object value(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map map = new LinkedHashMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List list = new ArrayList();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(value(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null; numbers, strings and booleans pass through as org.json
        // gives them.
        return json == JSONObject.NULL ? null : json;
    }

    static String json(Object value) {
        if (value instanceof String) {
            // Escapes only backslash and double quote; other characters are printed as they are.
            return '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) value) {
                // Byte arrays print as unquoted lowercase hex, two digits per byte: {1, -1} gives
                // 01ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry entry : (Iterable<Map.Entry>) ((Map) value).entrySet()) {
                // Keys are turned into strings and quoted; the opening brace also marks that out
                // is no longer empty.
                out.append(out.length() == 0 ? "{" : ",").append(json(String.valueOf(entry.getKey()))).append(':').append(json(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List) value) {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        // Numbers, booleans and null go through String.valueOf, so null prints as null.
        return String.valueOf(value);
    }

    static byte[] hexBytes(String hex) {
        // Reads two hex digits per byte and ignores a trailing odd digit: abc gives one byte,
        // 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
