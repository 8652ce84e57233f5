package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Image drawn through the radial fill shader, showing only the given fraction of a full turn.
 */
public class RadialFillWidget extends Image {

    private ShaderProgram shader;
    private float angle = 360f;

    public RadialFillWidget(TextureRegion textureRegion, float x, float y, float w, float h) {
        super(new TextureRegionDrawable(textureRegion));
        setBounds(x, y, w, h);

        shader = new ShaderProgram(Gdx.files.internal("images/vertex_shader.glsl").readString(),
                Gdx.files.internal("images/radial_fill_fragment_shader.glsl").readString());
        if (!shader.isCompiled()) {
            setVisible(false);
            return;
        }

        // The sweep turns around the centre of the region inside its texture.
        Vector2 texOrigin = new Vector2((textureRegion.getU() + textureRegion.getU2()) / 2,
                (textureRegion.getV() + textureRegion.getV2()) / 2);
        shader.begin();
        shader.setUniformf("u_origin", texOrigin);
        shader.setUniformf("u_startAt", 90f);
        shader.end();
    }

    /**
     * Takes the filled fraction: 0.25 shows a quarter turn.
     */
    public void setAngle(float fraction) {
        angle = 360f * fraction;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!shader.isCompiled()) {
            return;
        }
        batch.setShader(shader);
        shader.setUniformf("u_angle", angle);
        super.draw(batch, parentAlpha);
        batch.setShader(null);
    }

    public void dispose() {
        shader.dispose();
    }
}
