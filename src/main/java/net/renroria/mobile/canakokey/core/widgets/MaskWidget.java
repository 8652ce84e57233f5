/*
 * Periodically sweeps a shine across a texture region using a mask fragment shader. The
 * constructor sizes the group to the region, compiles the shader and hides the widget on failure.
 * draw runs a timer that idles for interval seconds, then for shiningTime seconds draws the region
 * with the shader while moving the gradient position diagonally, and then resets. setShiningTime
 * sets both the phase length and the per-frame step, which both start at 0.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;

public class MaskWidget extends WidgetGroup implements Disposable {

    /**
     * shiningTime and speed stay 0 until setShiningTime is called. interval starts at 5 seconds.
     */
    private float shiningTime, interval, speed;
    private float intervalCounter = 0;
    private ShaderProgram shader;
    private TextureRegion region;
    private float gradPosition_x, gradPosition_y, angle;

    public MaskWidget(AssetsInterface assets, ResolutionHelper resolutionHelper, String atlas, String image) {

        region = assets.getTextureAtlas(atlas).findRegion(image);
        gradPosition_x = 0.6f;
        gradPosition_y = 0.6f;
        interval = 5f;
        angle = 0f;
        setSize(region.getRegionWidth() * resolutionHelper.getSizeMultiplier(), region.getRegionHeight() * resolutionHelper.getSizeMultiplier());
        setOrigin(getWidth() / 2, getHeight() / 2);

        // With pedantic off, setting a uniform that the compiled shader does not contain is not
        // treated as an error.
        ShaderProgram.pedantic = false;
        try {

            // A standard batch vertex shader, except that the vertex alpha is scaled by 255/254.
            String vertexShader = "attribute vec4 a_position;\n" + "attribute vec4 a_color;\n" + "attribute vec2 a_texCoord0;\n" + "uniform mat4 u_projTrans;\n"
                    + "varying vec4 v_color;\n" + "varying vec2 v_texCoords;\n" + "\n" + "void main()\n" + "{\n" + "   v_color = a_color;\n"
                    + "   v_color.a = v_color.a * (255.0/254.0);\n" + "   v_texCoords = a_texCoord0;\n" + "   gl_Position =  u_projTrans * a_position;\n" + "}\n";
            String fragmentShader = Gdx.files.internal("images/mask_fragment_shader.glsl").readString();

            shader = new ShaderProgram(vertexShader, fragmentShader);

            // Any failure while loading, compiling or setting the initial uniform hides the widget
            // instead of propagating.
            if (!shader.isCompiled())
                throw new Exception("Could not compile shader: " + shader.getLog());
            shader.begin();
            shader.setUniformf("u_gradSize", 0.06f);
            shader.end();

        } catch (Exception e) {
            setVisible(false);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Nothing is drawn during the idle phase; the region appears only while shining. The timer
        // uses raw rather than smoothed delta time.
        if (intervalCounter < interval) {                                  // delay mechanic before shining
            intervalCounter += Gdx.graphics.getRawDeltaTime();
        } else if (intervalCounter <= interval + shiningTime) {             // shining phase
            intervalCounter += Gdx.graphics.getRawDeltaTime();
            // The batch is ended before the shader is switched and the uniform is set, then
            // restarted to draw. The final end and begin flush the region with the mask shader
            // before the default shader returns.
            batch.end();

            batch.setShader(shader);
            gradPosition_x += speed;                                        // to change position of the shining area through x and y diagonally
            gradPosition_y += speed;

            shader.begin();
            shader.setUniformf("u_location_vec", new Vector2(gradPosition_x, gradPosition_y));
            shader.end();

            batch.begin();
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                    angle);

            batch.end();
            batch.setShader(null);
            batch.begin();
        } else {
            // Later sweeps start from 0.62 rather than the constructor's 0.6. Nothing is drawn on
            // the frame that resets.
            intervalCounter = 0;                                            // reset to shine again after specific time
            gradPosition_x = 0.62f;
            gradPosition_y = 0.62f;
        }
    }

    @Override
    public void dispose() {
        shader.dispose();
    }

    /**
     * For example, a shiningTime of 2 gives a speed of 1/480, about 0.00208 per frame. At 60 fps,
     * 120 frames then move the position by 0.25.
     */
    public void setShiningTime(float shiningTime) {
        this.shiningTime = shiningTime;
        speed = 1 / (60 * shiningTime) * 0.25f;                             // per-frame step at 60 fps, a quarter of the texture over shiningTime
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    /**
     * Sets the counter so the first shine starts after the given delay instead of after a full
     * interval. With interval 5 and delay 1, the counter starts at 4. Call this after setInterval
     * so the new interval is used. A delay larger than the interval makes the counter negative and
     * lengthens the first wait.
     */
    public void setInitialDelay(float interval) {
        intervalCounter = this.interval - interval;
    }
}
