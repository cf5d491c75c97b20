// Stand-in for Sceneform's ArSceneView (Sceneform, a renderer, is not served): a SurfaceView that, while resumed,
// runs a frame loop on the main looper updating the ARCore session and the scene. No drawing.
package com.google.ar.sceneform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.LightProbe;
import com.google.ar.sceneform.rendering.PlaneRenderer;

public class ArSceneView extends SurfaceView {
  private static final long FRAME_MS = 16;
  private final Scene scene = new Scene(this);
  private final PlaneRenderer planeRenderer = new PlaneRenderer();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable frameCallback = this::doFrame;
  private Session session;
  private Frame arFrame;
  private boolean resumed;
  private int cameraStreamRenderPriority;

  public ArSceneView(Context context) { super(context); }

  public ArSceneView(Context context, AttributeSet attrs) { super(context, attrs); }

  public void setupSession(Session session) {
    this.session = session;
    scene.lightProbe = new LightProbe();
  }

  public Session getSession() { return session; }
  public Scene getScene() { return scene; }
  /** The latest ARCore frame; null until a session has run a frame. */
  public Frame getArFrame() { return arFrame; }
  public PlaneRenderer getPlaneRenderer() { return planeRenderer; }
  public int getCameraStreamRenderPriority() { return cameraStreamRenderPriority; }
  /**
   * Only stored; no camera stream is drawn, so the priority has no effect.
   */
  public void setCameraStreamRenderPriority(int priority) { cameraStreamRenderPriority = priority; }

  /**
   * Never throws CameraNotAvailableException here, although the library's resume can when the
   * camera cannot be opened.
   */
  public void resume() throws CameraNotAvailableException {
    if (session != null) session.resume();
    if (!resumed) {
      resumed = true;
      handler.postDelayed(frameCallback, FRAME_MS);
    }
  }

  public void pause() {
    resumed = false;
    handler.removeCallbacks(frameCallback);
    if (session != null) session.pause();
  }

  public void destroy() {
    pause();
    session = null;
    arFrame = null;
  }

  /**
   * Driven by a fixed 16 ms Handler timer rather than Sceneform's Choreographer frame callbacks,
   * and draws nothing.
   */
  private void doFrame() {
    if (session != null) {
      session.setDisplayGeometry(0, getWidth(), getHeight());
      arFrame = session.update();
    }
    scene.dispatchUpdate(new FrameTime());
    if (resumed) {
      handler.removeCallbacks(frameCallback);
      handler.postDelayed(frameCallback, FRAME_MS);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) { return scene.onTouchEvent(event); }
}
