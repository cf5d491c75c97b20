// Stand-in for Google VR's Viewport (not served): the frame's screen area.
package com.google.vr.sdk.base;

public class Viewport { }
