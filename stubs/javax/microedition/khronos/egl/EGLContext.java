// Stand-in for the device's EGL: getEGL() answers without native code, with one RGBA8888 / depth 16 config.
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import javax.microedition.khronos.opengles.GL;

/**
 * getEGL() hands out one shared EGL10 whose boolean calls all return true and whose create and get
 * calls return the same display, config, context or surface each time, where Android's EGL makes
 * new native objects.
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new StandInEGL();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static class StandInEGL implements EGL10 {
        private final EGLDisplay display = new EGLDisplay() {
        };
        private final EGLConfig config = new EGLConfig() {
        };
        private final EGLContext context = new EGLContextImpl(1);
        private final EGLSurface surface = new EGLSurface() {
        };

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
            if (configs != null && config_size > 0) {
                configs[0] = config;
            }
            // One config is counted whatever attrib_list asks for, even when configs is null,
            // where a device counts only the configs that match.
            num_config[0] = 1;
            return true;
        }

        @Override
        public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
            return eglChooseConfig(display, null, configs, config_size, num_config);
        }

        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            switch (attribute) {
                case EGL_RED_SIZE:
                case EGL_GREEN_SIZE:
                case EGL_BLUE_SIZE:
                case EGL_ALPHA_SIZE:
                    value[0] = 8;
                    break;
                case EGL_DEPTH_SIZE:
                    value[0] = 16;
                    break;
                default:
                    value[0] = 0;
            }
            return true;
        }

        @Override
        public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
            return true;
        }

        @Override
        public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
            // Every call gives this one context, so two contexts are never distinct.
            return context;
        }

        @Override
        public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
            return surface;
        }

        @Override
        public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) {
            return surface;
        }

        @Override
        public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
            return surface;
        }

        @Override
        public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Override
        public EGLContext eglGetCurrentContext() {
            return context;
        }

        @Override
        public EGLDisplay eglGetCurrentDisplay() {
            return display;
        }

        @Override
        public EGLSurface eglGetCurrentSurface(int readdraw) {
            return surface;
        }

        @Override
        public EGLDisplay eglGetDisplay(Object native_display) {
            return display;
        }

        @Override
        public int eglGetError() {
            // No error is ever reported here, where a device returns the thread's last error.
            return EGL_SUCCESS;
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
            if (major_minor != null) {
                major_minor[0] = 1;
                major_minor[1] = 4;
            }
            return true;
        }

        @Override
        public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            return true;
        }

        @Override
        public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
            value[0] = 0;
            return true;
        }

        @Override
        public String eglQueryString(EGLDisplay display, int name) {
            return "";
        }

        @Override
        public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
            value[0] = 0;
            return true;
        }

        @Override
        public boolean eglReleaseThread() {
            return true;
        }

        @Override
        public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }

        @Override
        public boolean eglWaitGL() {
            return true;
        }

        @Override
        public boolean eglWaitNative(int engine, Object bindTarget) {
            return true;
        }
    }
}
