package unnamed;

/** The work that MainActivity.runInBackground runs off the main thread. */
public interface BackgroundTask {
    /** Returns the reply's value; a thrown exception is replied as an error. */
    Object run() throws Exception;
}
