/*
 * Draws a texture region through a custom fragment shader that is given a horizontal cut-off
 * position, u_edgeX, in texture coordinates. The constructor loads both shader files and hides the
 * widget if compiling fails. setLineXPercent moves the cut-off, and draw passes the current value
 * to the shader on every frame.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class HorizontalFillWidget extends Image {

    private ShaderProgram shader;
    /**
     * x holds the region's U and y holds its U2. Together they map a 0..1 fraction into the
     * region's texture space.
     */
    private final Vector2 regionU;
    private float lineX;
    private boolean shaderOn = true;

    public HorizontalFillWidget(TextureRegion region, float x, float y, float width, float height, float startXPercent, String name) {
        // The fraction maps linearly between U and U2. For example, U 0.25, U2 0.75 and a fraction
        // of 0.4 give 0.45.
        this.lineX = region.getU() + ((region.getU2() - region.getU()) * startXPercent);
        this.regionU = new Vector2(region.getU(), region.getU2());
        setDrawable(new TextureRegionDrawable(region));
        setBounds(x, y, width, height);
        setName(name);

        String vertexShader = Gdx.files.internal("images/vertex_shader.glsl").readString();
        String fragmentShader = Gdx.files.internal("images/horizontal_fill_fragment_shader.glsl").readString();

        shader = new ShaderProgram(vertexShader, fragmentShader);

        if (!shader.isCompiled()) {
            setVisible(false);
            return;
        }

        shader.begin();
        shader.setUniformf("u_edgeX", regionU.x);
        shader.end();
    }

    /**
     * Uses the same mapping as the constructor: 0 is the region's left edge and 1 is its right
     * edge.
     */
    public void setLineXPercent(float lineX) {
        this.lineX = regionU.x + ((regionU.y - regionU.x) * lineX);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The uniform is set after the shader is bound to the batch. Resetting the shader to null
        // afterwards returns the batch to its default shader for the actors drawn later.
        if (shaderOn) {
            batch.setShader(shader);
            shader.setUniformf("u_edgeX", lineX);
            super.draw(batch, parentAlpha);
            batch.setShader(null);
        } else {
            super.draw(batch, parentAlpha);
        }
    }
}
