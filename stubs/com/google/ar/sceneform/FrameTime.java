// Stand-in for Sceneform's FrameTime (Sceneform, a renderer, is not served): the token handed to update listeners each frame.
package com.google.ar.sceneform;

public class FrameTime {}
