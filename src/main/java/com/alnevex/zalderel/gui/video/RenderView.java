/*
 * A GLSurfaceView kept as one shared static instance. getInstance builds a view only when none
 * exists, but every constructor also stores itself there, so the most recently built view is the
 * one returned.
 */
package com.alnevex.zalderel.gui.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class RenderView extends GLSurfaceView
{
  private static RenderView glSurfaceviewClass;
  AttributeSet attr;

  public static RenderView getInstance(Context context, AttributeSet attrs)
  {
    if (glSurfaceviewClass == null)
      glSurfaceviewClass = new RenderView(context, attrs);
    return glSurfaceviewClass;
  }

  public RenderView(Context context)
  {
    super(context);
    glSurfaceviewClass = this;
  }

  public RenderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Only this constructor keeps the attribute set; the one-argument form leaves attr null.
    this.attr = attrs;
    glSurfaceviewClass = this;
  }
}
