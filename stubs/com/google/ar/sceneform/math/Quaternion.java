// Stand-in for Sceneform's Quaternion (Sceneform, a renderer, is not served): rotations as unit quaternions.
package com.google.ar.sceneform.math;

public class Quaternion {
  public float x, y, z, w = 1;

  public Quaternion() {}

  public Quaternion(float x, float y, float z, float w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  public static Quaternion axisAngle(Vector3 axis, float degrees) {
    double half = Math.toRadians(degrees) / 2, len = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
    float s = (float) (Math.sin(half) / len);
    return new Quaternion(axis.x * s, axis.y * s, axis.z * s, (float) Math.cos(half));
  }

  public static Quaternion multiply(Quaternion a, Quaternion b) {
    return new Quaternion(
        a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
        a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
        a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
        a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
  }

  public Quaternion inverted() { return new Quaternion(-x, -y, -z, w); }

  public Vector3 rotateVector(Vector3 v) {
    float tx = 2 * (y * v.z - z * v.y), ty = 2 * (z * v.x - x * v.z), tz = 2 * (x * v.y - y * v.x);
    return new Vector3(v.x + w * tx + y * tz - z * ty, v.y + w * ty + z * tx - x * tz, v.z + w * tz + x * ty - y * tx);
  }
}
