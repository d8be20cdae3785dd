/*
 * Holds one progress report for a share: a stage, an optional message and a render progress value.
 * ShareManager and the render code send these to the caller inside GeneralResponse objects.
 */
package com.melrevo.lucidapp.module.core.share;

public class ShareStage {

    public enum Stage {
        UNKNOWN,
        RENDERING_STARTED,
        RENDERING_COMPLETED,
        RENDERING_PROGRESS,
        SHARING_STARTED,
        SHARING_COMPLETED,
        SHARING_FAILED;
    }

    private String mMessage;
    /**
     * Stays UNKNOWN only if a setter is later given that value, since every constructor sets a
     * stage.
     */
    private Stage mStage = Stage.UNKNOWN;
    private float mProgress;

    /**
     * A progress report always has the RENDERING_PROGRESS stage and no message.
     */
    public ShareStage(float progress) {
        mStage = Stage.RENDERING_PROGRESS;
        mProgress = progress;
    }

    public ShareStage(Stage stage) {
        mStage = stage;
    }

    public ShareStage(String message, Stage stage) {
        mMessage = message;
        mStage = stage;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Stage getStage() {
        return mStage;
    }

    public void setStage(Stage stage) {
        mStage = stage;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
    }

}
