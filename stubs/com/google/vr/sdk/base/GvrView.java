// Stand-in for Google VR's GvrView (a VR viewer and its GL renderer, not served): drives the StereoRenderer's callbacks on the main looper, no drawing.
package com.google.vr.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView extends View {
  public interface StereoRenderer {
    void onNewFrame(HeadTransform headTransform);
    void onDrawEye(Eye eye);
    void onFinishFrame(Viewport viewport);
    void onSurfaceChanged(int width, int height);
    void onSurfaceCreated(EGLConfig config);
    void onRendererShutdown();
  }

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable frame = this::drawFrame;
  private StereoRenderer renderer;
  private boolean created, resumed;

  public GvrView(Context context) { super(context); }
  public GvrView(Context context, AttributeSet attrs) { super(context, attrs); }

  public void setRenderer(StereoRenderer renderer) { this.renderer = renderer; }
  public void setStereoModeEnabled(boolean enabled) { }

  public void onResume() { resumed = true; schedule(); }
  public void onPause() { resumed = false; handler.removeCallbacks(frame); }
  /** Stops the frames for good; no onRendererShutdown, as in onDetachedFromWindow. */
  public void shutdown() { onPause(); }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (renderer == null || w == 0 || h == 0) return;
    if (!created) renderer.onSurfaceCreated(null);
    created = true;
    renderer.onSurfaceChanged(w, h);
    schedule();
  }

  @Override
  protected void onDetachedFromWindow() {
    // No onRendererShutdown: Rajawali's needs a live EGL context, which Robolectric lacks.
    onPause();
    super.onDetachedFromWindow();
  }

  private void schedule() {
    handler.removeCallbacks(frame);
    if (resumed && created) handler.postDelayed(frame, 16);
  }

  private void drawFrame() {
    renderer.onNewFrame(new HeadTransform());
    renderer.onDrawEye(new Eye(getWidth(), getHeight()));
    renderer.onFinishFrame(new Viewport());
    schedule();
  }
}
