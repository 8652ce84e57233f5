/*
 * Clips its children to a rounded rectangle through the stencil buffer. build sets name and bounds
 * and scales the optional radius by the position multiplier. draw ends the batch, writes the shape
 * into the stencil with colour writes off, then draws the children only where the stencil holds 1,
 * and turns the test off again. The shape renderer is made on the first draw and disposed when the
 * widget leaves its stage, so adding it to a stage again makes a new one.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.utils.UIWidgetsUtils;

/**
 * Draws its children only inside its own bounds with rounded corners of the layout's radius. The
 * shape is written to the stencil buffer, so the surface needs stencil bits.
 */
public class RoundedRectangleMaskWidget extends WidgetGroup implements ICustomWidget {

    private float radius;
    private ShapeRenderer shapeRenderer;

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        UIWidgetsUtils.setBasicProperties(this, attributeMap, resolutionHelper.getPositionMultiplier());
        // Without this attribute the radius stays 0 and the corners are square.
        if (attributeMap.containsKey("radius")) {
            radius = Float.parseFloat(attributeMap.get("radius")) * resolutionHelper.getPositionMultiplier();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
        // Ending the batch flushes the sprites drawn before this widget, so they are not clipped,
        // and lets the shape renderer take over the GL state.
        batch.end();
        // Each draw starts from an empty stencil, so the mask only ever holds this frame's shape.
        Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        // With colour writes off the shape only marks the stencil with 1 and leaves no visible
        // pixels.
        Gdx.gl.glColorMask(false, false, false, false);
        Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, 1, 0xFF);
        Gdx.gl.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE);
        // The batch's matrices are reused so the mask lands exactly where the children will be
        // drawn.
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        // The radius is capped at half the shorter side: width 100, height 40 and radius 30 give
        // 20, so the side strips keep a height of zero or more.
        drawRoundedRectangle(getX(), getY(), getWidth(), getHeight(), Math.min(radius, Math.min(getWidth(), getHeight()) / 2f));
        shapeRenderer.end();
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glStencilFunc(GL20.GL_EQUAL, 1, 0xFF);
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
        batch.begin();
        super.draw(batch, parentAlpha);
        // Flushing while the stencil test is still on keeps the children's pending sprites
        // clipped.
        batch.flush();
        Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null && shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
    }

    private void drawRoundedRectangle(float x, float y, float width, float height, float r) {
        // A full-height centre band, two side strips and four corner circles; overlaps are
        // harmless because every part writes the same stencil value.
        shapeRenderer.rect(x + r, y, width - 2 * r, height);
        shapeRenderer.rect(x, y + r, r, height - 2 * r);
        shapeRenderer.rect(x + width - r, y + r, r, height - 2 * r);
        shapeRenderer.circle(x + r, y + r, r);
        shapeRenderer.circle(x + width - r, y + r, r);
        shapeRenderer.circle(x + r, y + height - r, r);
        shapeRenderer.circle(x + width - r, y + height - r, r);
    }
}
