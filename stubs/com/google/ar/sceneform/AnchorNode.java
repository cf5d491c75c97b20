// Stand-in for Sceneform's AnchorNode (Sceneform, a renderer, is not served): a node placed at an ARCore anchor's pose.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
  public AnchorNode(Anchor anchor) {
    Pose p = anchor.getPose();
    setLocalPosition(new Vector3(p.tx(), p.ty(), p.tz()));
    setLocalRotation(new Quaternion(p.qx(), p.qy(), p.qz(), p.qw()));
  }
}
