package VideoHandle;

/**
 * Stand-in for EpMedia's VideoHandle.OnEditorListener (FFmpeg wrapper, not served by any registry):
 * the callbacks of one EpEditor command.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
