// Stand-in for Sceneform's Vector3Evaluator (Sceneform, a renderer, is not served): interpolates Vector3 for animators.
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class Vector3Evaluator implements TypeEvaluator<Vector3> {
  @Override
  public Vector3 evaluate(float f, Vector3 a, Vector3 b) {
    return new Vector3(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f, a.z + (b.z - a.z) * f);
  }
}
