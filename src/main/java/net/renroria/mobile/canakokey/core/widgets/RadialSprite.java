package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * A region drawn as a clock face: the sector from 12 o'clock clockwise up to the angle (degrees) is
 * cut away and the rest is drawn. Angle 0 draws the whole region, 360 draws nothing.
 */
public class RadialSprite extends BaseDrawable {

    private final TextureRegion region;
    private final Color color = new Color(Color.WHITE);
    private final Color tmpColor = new Color();
    private final float[] vertices = new float[20];
    private float angle;

    public RadialSprite(TextureRegion region) {
        this.region = region;
    }

    public void setAngle(float angle) {
        this.angle = MathUtils.clamp(angle, 0f, 360f);
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float packedColor = tmpColor.set(batch.getColor()).mul(color).toFloatBits();
        // Between two corners the edge points lie on one side of the rectangle, so one triangle
        // from the centre covers that part exactly.
        float corner = MathUtils.atan2(width, height) * MathUtils.radiansToDegrees;
        float[] stops = {corner, 180f - corner, 180f + corner, 360f - corner, 360f};
        float from = angle;
        for (float to : stops) {
            if (to > from) {
                drawSector(batch, x, y, width, height, from, to, packedColor);
                from = to;
            }
        }
    }

    private void drawSector(Batch batch, float x, float y, float width, float height, float from, float to, float packedColor) {
        setVertex(0, x, y, width, height, x + width / 2f, y + height / 2f, packedColor);
        setEdgeVertex(1, x, y, width, height, from, packedColor);
        setEdgeVertex(2, x, y, width, height, to, packedColor);
        setEdgeVertex(3, x, y, width, height, to, packedColor);
        // The batch draws quads; the repeated last corner makes its second triangle empty.
        batch.draw(region.getTexture(), vertices, 0, vertices.length);
    }

    private void setEdgeVertex(int index, float x, float y, float width, float height, float degrees, float packedColor) {
        float dx = MathUtils.sinDeg(degrees);
        float dy = MathUtils.cosDeg(degrees);
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        // Distance from the centre along the ray to the first side of the rectangle it meets.
        float t = Math.min(Math.abs(dx) > 1e-6f ? halfWidth / Math.abs(dx) : Float.MAX_VALUE,
                Math.abs(dy) > 1e-6f ? halfHeight / Math.abs(dy) : Float.MAX_VALUE);
        setVertex(index, x, y, width, height, x + halfWidth + dx * t, y + halfHeight + dy * t, packedColor);
    }

    private void setVertex(int index, float x, float y, float width, float height, float px, float py, float packedColor) {
        int i = index * 5;
        vertices[i] = px;
        vertices[i + 1] = py;
        vertices[i + 2] = packedColor;
        // The region's v is its top edge and v2 its bottom edge.
        vertices[i + 3] = region.getU() + (px - x) / width * (region.getU2() - region.getU());
        vertices[i + 4] = region.getV2() + (py - y) / height * (region.getV() - region.getV2());
    }
}
