package com.melrevo.lucidapp.module.core.render;

import android.graphics.Canvas;
import android.view.Surface;

import com.common.utils.Logger;

/**
 * Lets a View draw into a Surface instead of the screen. The surface is the producer side of a
 * SurfaceTexture on a GL texture (LucidRenderer makes it), so each posted canvas becomes the
 * texture's next frame.
 */
public class ViewToGLRenderer {

    private Surface mSurface;
    private Canvas mSurfaceCanvas;

    /**
     * Called from the GL thread while the view draws on the UI thread, hence the lock.
     */
    public synchronized void setSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * Locks the whole surface and returns its canvas, sized as the SurfaceTexture's buffer. Returns
     * null with no surface, or when the surface can't be locked (released or already locked).
     */
    public synchronized Canvas onDrawViewBegin() {
        mSurfaceCanvas = null;
        if (mSurface != null && mSurface.isValid()) {
            try {
                mSurfaceCanvas = mSurface.lockCanvas(null);
            } catch (Exception e) {
                Logger.e(ViewToGLRenderer.class, e);
            }
        }
        return mSurfaceCanvas;
    }

    /**
     * Posts what was drawn since onDrawViewBegin to the texture. Does nothing if no canvas was
     * handed out.
     */
    public synchronized void onDrawViewEnd() {
        if (mSurfaceCanvas != null) {
            mSurface.unlockCanvasAndPost(mSurfaceCanvas);
        }
        mSurfaceCanvas = null;
    }
}
