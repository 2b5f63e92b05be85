/*
 * Finds the device's OpenGL renderer name and caches it in a field and in the neo_renderer
 * preferences. getRenderer(act, parent) adds a tiny GLSurfaceView to the given layout when the
 * field is empty; when its surface is created, the renderer reads GL_RENDERER and saves it through
 * setRenderer. getRenderer() returns the field, first filling it from preferences when empty.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.sharePreferences.PreferencesUtils;
import com.fenlevo.neosdk.module.NeoManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 操作Renderer管理
 */
public class NeoRenderer {

    private static NeoRenderer neoRenderer;

    private NeoRenderer() {
    }

    public static NeoRenderer getInstance() {
        if (neoRenderer == null) {
            neoRenderer = new NeoRenderer();
        }
        return neoRenderer;
    }

    private String renderer;

    public void getRenderer(final Activity act, final RelativeLayout neoLoginParent) {
        // Only the in-memory field is checked, so a value saved in an earlier session is ignored
        // here unless getRenderer() has loaded it.
        if (renderer == null || TextUtils.isEmpty(renderer)) {
            NeoLog.i("#####GL_RENDERER renderer is null  ");
            NeoGLSurfaceView surfaceView = new NeoGLSurfaceView(act);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 宽高为1dp，仅用于读取渲染信息
            lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    act.getResources().getDisplayMetrics());
            // At density 3.0, 1dp converts to 3 pixels; the cast truncates fractional sizes, e.g.
            // 1.5 becomes 1.
            lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    act.getResources().getDisplayMetrics());
            // 设置布局
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                    act.getResources().getDisplayMetrics());
            // The view must be attached for its surface to be created; only then does the renderer
            // callback run.
            neoLoginParent.addView(surfaceView, lp);
        } else {
            NeoLog.e("#####GL_RENDERER renderer is");
        }
    }

    /**
     * 获取sharedPreferences存储的渲染
     *
     * @return
     */
    public String getRenderer() {

        if (!TextUtils.isEmpty(renderer)) {
            return renderer;
        } else if (!TextUtils.isEmpty(PreferencesUtils.readFromPreferences(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer"))) {
            renderer = PreferencesUtils.readFromPreferences(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer");
        }

        return renderer;
    }

    /**
     * 设置sharedPreferences存储的渲染
     *
     * @param renderer
     */
    public void setRenderer(String renderer) {
        // Called on the GLSurfaceView rendering thread when invoked from onSurfaceCreated.
        PreferencesUtils.savePreferences(NeoManager.getInstance().getContext(), "neo_renderer", "neo_renderer", renderer);
        this.renderer = renderer;
    }

    /**
     * 获取OpenGl渲染
     */
    class NeoGLSurfaceView extends GLSurfaceView {
        GetRenderer mRenderer;

        public NeoGLSurfaceView(Context context) {
            super(context);
            // Requests 8 bits per red, green, blue and alpha channel, with no depth or stencil
            // buffer.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            mRenderer = new GetRenderer();
            setRenderer(mRenderer);
        }

    }

    class GetRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            NeoLog.i("GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
            // Runs once the surface exists; the other two callbacks do nothing since only this
            // string is needed.
            NeoRenderer.this.setRenderer(gl.glGetString(GL10.GL_RENDERER));
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }

}
