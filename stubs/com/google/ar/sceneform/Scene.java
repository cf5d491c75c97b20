// Stand-in for Sceneform's Scene (Sceneform, a renderer, is not served): the node tree, its listeners, and touches
// sent to the node whose projected position lies under the finger. No drawing.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import com.google.ar.core.Frame;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.LightProbe;
import com.google.ar.sceneform.rendering.ModelRenderable;
import java.util.ArrayList;
import java.util.List;

public class Scene extends NodeParent {
  public interface OnPeekTouchListener {
    void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
  }

  public interface OnUpdateListener {
    void onUpdate(FrameTime frameTime);
  }

  /** Touch radius of a node showing a model, in metres at unit scale; views (footprint, dots) let touches through. */
  private static final float NODE_RADIUS = 0.3f;
  private final ArSceneView view;
  private final Node camera = new Node(), sunlight = new Node();
  private final List<OnPeekTouchListener> peekTouchListeners = new ArrayList<>();
  private final List<OnUpdateListener> updateListeners = new ArrayList<>();
  LightProbe lightProbe;
  private Node tapTarget;

  Scene(ArSceneView view) { this.view = view; }

  public Node getCamera() { return camera; }
  public Node getSunlight() { return sunlight; }
  public LightProbe getLightProbe() { return lightProbe; }
  public void addOnPeekTouchListener(OnPeekTouchListener listener) { peekTouchListeners.add(listener); }
  public void addOnUpdateListener(OnUpdateListener listener) { updateListeners.add(listener); }

  void dispatchUpdate(FrameTime frameTime) {
    for (OnUpdateListener l : new ArrayList<>(updateListeners)) l.onUpdate(frameTime);
  }

  /** Peek listeners see every touch; a node is tapped when a touch goes down and up on it with one finger. */
  boolean onTouchEvent(MotionEvent event) {
    HitTestResult hit = new HitTestResult(hitTest(event.getX(), event.getY()));
    for (OnPeekTouchListener l : new ArrayList<>(peekTouchListeners)) l.onPeekTouch(hit, event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: tapTarget = hit.getNode(); break;
      case MotionEvent.ACTION_UP:
        if (tapTarget != null && tapTarget == hit.getNode()) tapTarget.dispatchTap(hit, event);
        tapTarget = null;
        break;
      case MotionEvent.ACTION_POINTER_DOWN: case MotionEvent.ACTION_CANCEL: tapTarget = null; break;
      default: break;
    }
    return true;
  }

  private Node hitTest(float x, float y) {
    Frame frame = view.getArFrame();
    int w = view.getWidth(), h = view.getHeight();
    if (frame == null || w == 0 || h == 0) return null;
    float[] viewM = new float[16], proj = new float[16];
    frame.getCamera().getViewMatrix(viewM, 0);
    frame.getCamera().getProjectionMatrix(proj, 0, 0.1f, 100f);
    List<Node> nodes = new ArrayList<>();
    collect(this, nodes);
    Node best = null;
    double bestDistance = Double.MAX_VALUE;
    for (Node n : nodes) {
      if (!(n.getRenderable() instanceof ModelRenderable) || !n.isActive()) continue;
      Vector3 p = n.getWorldPosition(), s = n.getWorldScale();
      float[] c = times(proj, times(viewM, new float[] {p.x, p.y, p.z, 1}));
      if (c[3] <= 0) continue;
      double d = Math.hypot((c[0] / c[3] + 1) / 2 * w - x, (1 - c[1] / c[3]) / 2 * h - y);
      double radius = NODE_RADIUS * Math.max(s.x, Math.max(s.y, s.z)) * proj[5] * h / 2 / c[3];
      if (d <= radius && d < bestDistance) {
        best = n;
        bestDistance = d;
      }
    }
    return best;
  }

  private static void collect(NodeParent parent, List<Node> out) {
    for (Node n : parent.children) {
      out.add(n);
      collect(n, out);
    }
  }

  /** Column-major 4x4 matrix times a 4-vector. */
  private static float[] times(float[] m, float[] v) {
    float[] r = new float[4];
    for (int i = 0; i < 4; i++) for (int k = 0; k < 4; k++) r[i] += m[k * 4 + i] * v[k];
    return r;
  }
}
