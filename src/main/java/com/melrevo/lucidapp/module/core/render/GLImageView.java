/*
 * An image view that draws its content into a canvas taken from a ViewToGLRenderer instead of the
 * canvas it is given. The renderer's Surface comes from setRenderingSurface. After every draw it
 * calls an optional listener, which lets an owner react to each new frame.
 */
package com.melrevo.lucidapp.module.core.render;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Surface;

public class GLImageView extends AppCompatImageView {

	private OnDrawListener mOnDrawListener;

	private ViewToGLRenderer mViewToGLRenderer = new ViewToGLRenderer();

	public GLImageView(Context context) {
		super(context);
	}

	public GLImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GLImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw receives the renderer's canvas, not the view's own one, so the view's content
		// is drawn only into the rendering Surface.
		Canvas glAttachedCanvas = mViewToGLRenderer.onDrawViewBegin();
		if (glAttachedCanvas != null) {
			// Maps view coordinates onto the target canvas size. For example, a 540-pixel-wide
			// view drawn onto a 1080-pixel-wide canvas gives xScale 2.
			float xScale = (float)glAttachedCanvas.getWidth() / canvas.getWidth();
			float yScale = (float)glAttachedCanvas.getHeight() / canvas.getHeight();
			glAttachedCanvas.scale(xScale, yScale);
			super.draw(glAttachedCanvas);
		}
		// Called even when onDrawViewBegin returned null and nothing was drawn.
		mViewToGLRenderer.onDrawViewEnd();
		if (mOnDrawListener != null) {
			// Fires on every draw, whether or not content reached the Surface.
			mOnDrawListener.onDraw();
		}
	}

	public void setRenderingSurface(Surface surface) {
		mViewToGLRenderer.setSurface(surface);
	}
	
	public void setOnDrawListener(OnDrawListener onDrawListener) {
		mOnDrawListener = onDrawListener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public interface OnDrawListener {
		void onDraw();
	}
}
