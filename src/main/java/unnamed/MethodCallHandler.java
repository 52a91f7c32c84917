/*
 * Answers platform method calls for the main activity. Kind 0 handles only setEntries, switching
 * four launcher aliases on or off; any other kind handles folder and document picking, file tasks,
 * the device ID and the signer digest. Each call is answered in one of three ways: at once through
 * result, by storing result on the activity for a later activity result, or by handing result with
 * a task to runInBackground.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.aldalia.pattern_vault.MainActivity;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MethodCallHandler implements CallHandler {
    public final int kind;
    public final MainActivity activity;

    public MethodCallHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // unnamed.CallHandler
    public final void handleCall(final PlatformCall call, final CallResult result) {
        // 0 selects the alias handler; any other value selects the file and device handler.
        switch (this.kind) {
            case 0:
                if (call.method.equals("setEntries")) {
                    // Unboxing requires both arguments to be present booleans; a missing one
                    // throws NullPointerException.
                    final boolean calc = (Boolean) call.argument("calc");
                    final boolean share = (Boolean) call.argument("share");
                    // Exactly one of DefaultAlias and CalcAlias is on, and a share alias is on
                    // only when share is set, following the same choice. Example: calc true and
                    // share true enable CalcAlias and ShareCalcAlias and disable the other two.
                    KeyValuePair[] aliases = {new KeyValuePair("DefaultAlias", !calc), new KeyValuePair("CalcAlias", Boolean.valueOf(calc)), new KeyValuePair("ShareDefaultAlias", Boolean.valueOf(share && !calc)), new KeyValuePair("ShareCalcAlias", Boolean.valueOf(share && calc))};
                    Map aliasStates = MapFactory.of(aliases);
                    // LinkedHashMap keeps the order in which aliasStates iterates.
                    LinkedHashMap enabledAliases = new LinkedHashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) aliasStates.entrySet()) {
                        if (((Boolean) entry.getValue()).booleanValue()) {
                            enabledAliases.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Every enabling call runs before any disabling call.
                    Iterator it = enabledAliases.keySet().iterator();
                    while (it.hasNext()) {
                        activity.setAliasEnabled((String) it.next(), true);
                    }
                    LinkedHashMap disabledAliases = new LinkedHashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) aliasStates.entrySet()) {
                        if (!((Boolean) entry.getValue()).booleanValue()) {
                            disabledAliases.put(entry.getKey(), entry.getValue());
                        }
                    }
                    Iterator disabledIt = disabledAliases.keySet().iterator();
                    while (disabledIt.hasNext()) {
                        activity.setAliasEnabled((String) disabledIt.next(), false);
                    }
                    // Replies with null once every alias has been set.
                    result.success(null);
                    break;
                } else {
                    result.notImplemented();
                    break;
                }
            default:
                switch (call.method) {
                    case "pickFolder":
                        // The result is kept on the activity and not answered here; 7101 is the
                        // startActivityForResult request code, distinct from the 7102 used by
                        // pickDocuments.
                        activity.pendingSingleCallback = result;
                        activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 7101);
                        break;
                    case "writeToFolder":
                        // ActivityTask is built with 1 here, with 2 for restoreFile and with 0 for
                        // deleteDocuments.
                        activity.runInBackground(result, new ActivityTask(activity, call, 1));
                        break;
                    case "pickDocuments":
                        activity.pendingMultiCallback = result;
                        // Asks for one or more openable documents of any MIME type; the result
                        // waits in pendingMultiCallback.
                        activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT")
                                .addCategory("android.intent.category.OPENABLE")
                                .setType("*/*")
                                .putExtra("android.intent.extra.ALLOW_MULTIPLE", true), 7102);
                        break;
                    case "takeShared":
                        // The list is taken and replaced with the empty list before the task runs,
                        // so a later takeShared does not hand on these URIs again.
                        List uris = activity.sharedUris;
                        activity.sharedUris = EmptyListImpl.INSTANCE;
                        activity.runInBackground(result, new UriListTask(uris, activity, 1));
                        break;
                    case "deviceId":
                        // Replies with the Settings.Secure ANDROID_ID string.
                        result.success(Settings.Secure.getString(activity.getContentResolver(), "android_id"));
                        break;
                    case "signerSha256":
                        // Any step that finds no signer, and any exception, leaves digest null, so
                        // the reply is then null.
                        byte[] signerBytes = null;
                        Signature signature = null;
                        byte[] digest = null;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                // GET_SIGNING_CERTIFICATES is available from API 28. Older
                                // versions use GET_SIGNATURES.
                                SigningInfo signingInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                                if (signingInfo != null) {
                                    Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                                    if (apkContentsSigners != null) {
                                        if (apkContentsSigners.length != 0) {
                                            // Only the first signer is hashed.
                                            signature = apkContentsSigners[0];
                                        }
                                        if (signature != null) {
                                            signerBytes = signature.toByteArray();
                                        }
                                    }
                                }
                            } else {
                                Signature[] signatureArr = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                                if (signatureArr != null) {
                                    if (signatureArr.length != 0) {
                                        signature = signatureArr[0];
                                    }
                                    if (signature != null) {
                                        signerBytes = signature.toByteArray();
                                    }
                                }
                            }
                            if (signerBytes != null) {
                                // SHA-256 of the certificate bytes, a 32-byte array sent as the
                                // reply.
                                digest = MessageDigest.getInstance("SHA-256").digest(signerBytes);
                            }
                        } catch (Exception ignored) {
                        }
                        result.success(digest);
                        break;
                    case "restoreFile":
                        // The call reaches the task inside a CallWrapper built with 1.
                        CallWrapper wrappedCall = new CallWrapper(1, call);
                        activity.runInBackground(result, new ActivityTask(activity, wrappedCall, 2));
                        break;
                    case "deleteDocuments":
                        activity.runInBackground(result, new ActivityTask(activity, call, 0));
                        break;
                    case "folderName":
                        // arguments must be a URI string; any other value type throws
                        // ClassCastException.
                        Uri uri = Uri.parse((String) call.arguments);
                        result.success(activity.getTreeDisplayName(uri));
                        break;
                    default:
                        // Unknown method names reply notImplemented, as in kind 0.
                        result.notImplemented();
                        break;
                }
                break;
        }
    }
}
