package unnamed;

/** Stand-in for the UI engine's reply to one platform call; each call is answered once. */
public interface CallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
