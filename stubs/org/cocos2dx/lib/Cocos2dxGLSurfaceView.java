/*
 * Stand-in for the Cocos2d-x engine's GL view (not part of this project): a plain GLSurfaceView.
 * No renderer is set; the renderer is the engine's.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
