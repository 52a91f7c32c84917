/*
 * Runs a BackgroundTask and delivers its outcome to a CallResult on the main thread, using one
 * class for both steps. Kind 2 runs the work on whatever thread executes it. It then wraps either
 * the result or the caught exception in a new TaskRunnable of kind 0 or 1 and posts that through
 * runOnUiThread. Kinds 0 and 1 only call the callback.
 */
package unnamed;

import com.aldalia.pattern_vault.MainActivity;

/**
 * kind 2 runs the task off the main thread and posts its outcome to the main thread as kind 0
 * (success with the value) or kind 1 (error with the exception's message).
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    /**
     * Holds the task for kind 2, the result for kind 0, and the exception for kind 1.
     */
    public final Object work;
    public final MainActivity activity;
    public final CallResult callback;

    public TaskRunnable(Object work, MainActivity activity, CallResult callback, int kind) {
        this.kind = kind;
        this.work = work;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.success(this.work);
                break;
            case 1:
                // The code is always "error" and details is always null; the exception's message
                // may itself be null.
                this.callback.error("error", ((Exception) this.work).getMessage(), null);
                break;
            default:
                TaskRunnable reply;
                try {
                    // The task runs inside the try, so any Exception it throws, checked or not,
                    // becomes an error reply. An Error is not caught, and no reply is posted for
                    // it.
                    reply = new TaskRunnable(((BackgroundTask) this.work).run(), this.activity, this.callback, 0);
                } catch (Exception e) {
                    reply = new TaskRunnable(e, this.activity, this.callback, 1);
                }
                // Posting keeps every callback on the main thread, whichever thread ran the task.
                this.activity.runOnUiThread(reply);
                break;
        }
    }
}
