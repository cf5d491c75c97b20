// Stand-in for Sceneform's Node (Sceneform, a renderer, is not served): scene graph and transforms only, no drawing.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.Renderable;

public class Node extends NodeParent {
  public interface OnTapListener {
    void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
  }

  NodeParent parent;
  private String name;
  private Renderable renderable;
  private Light light;
  private boolean enabled = true;
  private OnTapListener onTapListener;
  private final Vector3 position = new Vector3(), scale = new Vector3(1, 1, 1);
  private Quaternion rotation = new Quaternion();

  /** The parent node, or null when the node hangs from the scene or from nothing. */
  public Node getParent() { return parent instanceof Node ? (Node) parent : null; }

  public void setParent(NodeParent newParent) {
    if (newParent == parent) return;
    if (parent != null) parent.children.remove(this);
    parent = newParent;
    if (newParent != null) newParent.children.add(this);
  }

  public Scene getScene() {
    return parent instanceof Scene ? (Scene) parent : parent instanceof Node ? ((Node) parent).getScene() : null;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public Renderable getRenderable() { return renderable; }
  public void setRenderable(Renderable renderable) { this.renderable = renderable; }
  /**
   * The light is only stored and never read again, so nothing is lit, unlike Sceneform, where a
   * node's light lights the scene.
   */
  public void setLight(Light light) { this.light = light; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public void setOnTapListener(OnTapListener listener) { onTapListener = listener; }

  /** Enabled, as every ancestor node, and in a scene. */
  boolean isActive() {
    Node p = getParent();
    return enabled && (p != null ? p.isActive() : getScene() != null);
  }

  void dispatchTap(HitTestResult hit, MotionEvent event) {
    if (onTapListener != null) onTapListener.onTap(hit, event);
  }

  // Getters hand out copies: changing them does not move the node.
  public Vector3 getLocalPosition() { return new Vector3(position); }
  public void setLocalPosition(Vector3 v) { position.set(v.x, v.y, v.z); }
  public Vector3 getLocalScale() { return new Vector3(scale); }
  public void setLocalScale(Vector3 v) { scale.set(v.x, v.y, v.z); }
  public Quaternion getLocalRotation() { return new Quaternion(rotation.x, rotation.y, rotation.z, rotation.w); }
  public void setLocalRotation(Quaternion q) { rotation = new Quaternion(q.x, q.y, q.z, q.w); }

  public Vector3 getWorldPosition() {
    Node p = getParent();
    if (p == null) return getLocalPosition();
    Vector3 s = p.getWorldScale();
    return Vector3.add(p.getWorldPosition(),
        p.getWorldRotation().rotateVector(new Vector3(position.x * s.x, position.y * s.y, position.z * s.z)));
  }

  public Vector3 getWorldScale() {
    Node p = getParent();
    if (p == null) return getLocalScale();
    Vector3 s = p.getWorldScale();
    return new Vector3(scale.x * s.x, scale.y * s.y, scale.z * s.z);
  }

  public Quaternion getWorldRotation() {
    Node p = getParent();
    return p == null ? getLocalRotation() : Quaternion.multiply(p.getWorldRotation(), rotation);
  }

  public Vector3 getRight() { return getWorldRotation().rotateVector(new Vector3(1, 0, 0)); }

  /** Turns the node so that its forward axis (-z) points along the world direction. */
  public void setLookDirection(Vector3 direction) {
    // Unlike Sceneform's, which keeps the node's up toward world up, this takes the shortest arc
    // from -z. A direction both pitched and turned therefore also rolls the node. Pointing
    // straight back (dz near 1) gives a 180-degree turn about y.
    double len = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
    float dx = (float) (direction.x / len), dy = (float) (direction.y / len), dz = (float) (direction.z / len);
    // Shortest arc from (0, 0, -1): axis = forward x direction, w = 1 + forward . direction.
    Quaternion q = dz > 0.9999f ? new Quaternion(0, 1, 0, 0) : new Quaternion(dy, -dx, 0, 1 - dz);
    float n = (float) Math.sqrt(q.x * q.x + q.y * q.y + q.w * q.w);
    q = new Quaternion(q.x / n, q.y / n, 0, q.w / n);
    Node p = getParent();
    setLocalRotation(p == null ? q : Quaternion.multiply(p.getWorldRotation().inverted(), q));
  }
}
