// Stand-in for EpMedia's video editor, which no registry here serves.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
