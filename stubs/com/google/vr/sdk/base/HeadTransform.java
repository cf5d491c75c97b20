// Stand-in for Google VR's HeadTransform (not served): the head pose of a frame (no sensors here).
package com.google.vr.sdk.base;

public class HeadTransform { }
