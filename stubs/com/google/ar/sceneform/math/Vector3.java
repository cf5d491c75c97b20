// Stand-in for Sceneform's Vector3 (Sceneform, a renderer, is not served): plain vector maths.
package com.google.ar.sceneform.math;

public class Vector3 {
  public float x, y, z;

  public Vector3() {}

  public Vector3(float x, float y, float z) { set(x, y, z); }

  public Vector3(Vector3 v) { set(v.x, v.y, v.z); }

  public void set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Vector3 scaled(float a) { return new Vector3(x * a, y * a, z * a); }

  public static Vector3 add(Vector3 a, Vector3 b) { return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z); }

  public static Vector3 up() { return new Vector3(0, 1, 0); }
}
