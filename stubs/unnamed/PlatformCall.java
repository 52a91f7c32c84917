package unnamed;

import java.util.Map;

/** Stand-in for the UI engine's platform call: a method name and its arguments. */
public final class PlatformCall {
    public final String method;
    /** A Map of named arguments, one value, or a List. */
    public final Object arguments;

    public PlatformCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public final Object argument(String key) {
        return this.arguments instanceof Map ? ((Map) this.arguments).get(key) : null;
    }
}
