/*
 * Contract for answering one PlatformCall through its CallResult; may throw JSONException.
 */
package unnamed;

import org.json.JSONException;

public interface CallHandler {
    void handleCall(PlatformCall call, CallResult result) throws JSONException;
}
