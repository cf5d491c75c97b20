// Stands in for the GPU under Robolectric (its GLES20 natives answer 0/null): the driver's version, extensions and limits.
package org.robolectric.standin;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
  @Implementation
  protected static String glGetString(int name) {
    switch (name) {
      case GLES20.GL_VERSION: return "OpenGL ES 2.0 stand-in";
      case GLES20.GL_EXTENSIONS: return "GL_OES_depth24 GL_OES_element_index_uint";
      default: return "stand-in";
    }
  }

  @Implementation
  protected static void glGetIntegerv(int pname, int[] params, int offset) {
    boolean dims = pname == GLES20.GL_MAX_VIEWPORT_DIMS;
    boolean size = dims || pname == GLES20.GL_MAX_TEXTURE_SIZE || pname == GLES20.GL_MAX_RENDERBUFFER_SIZE;
    params[offset] = size ? 4096 : 16;
    if (dims && params.length > offset + 1) params[offset + 1] = 4096;
  }
}
