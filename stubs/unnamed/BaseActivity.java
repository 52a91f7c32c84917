package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UI engine's host activity: it keeps the handler registered for each channel
 * and passes each call sent on a channel to it, answering as the engine does.
 */
public abstract class BaseActivity extends Activity {
    private final Map<String, CallHandler> handlers = new HashMap<>();

    public final void registerHandler(String channel, CallHandler handler) {
        this.handlers.put(channel, handler);
    }

    public final void send(String channel, PlatformCall call, CallResult result) {
        CallHandler handler = this.handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.handleCall(call, result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
