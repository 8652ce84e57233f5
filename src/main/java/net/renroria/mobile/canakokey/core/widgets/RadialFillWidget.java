/*
 * Draws a texture region through a radial-fill shader, so only an angular sector of the image is
 * shown. The constructor compiles the shader from two internal GLSL files and sets the fill origin
 * to the region's centre, with a start angle of 90. Before drawing it the image, draw() binds the
 * shader and passes the current angle, then restores the batch's default shader. Callers set the
 * fill as a fraction through setAnglePercent or setRotation, and must call dispose() to free the
 * shader.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class RadialFillWidget extends Image {

    private final boolean shaderOn = true;

    private ShaderProgram shader;
    private float angle;

    public RadialFillWidget( TextureRegion textureRegion, float x, float y, float w, float h, float angle ) {
        super();

        setBounds( x, y, w, h );

        shader = new ShaderProgram( Gdx.files.internal( "images/vertex_shader.glsl" ).readString(),
                Gdx.files.internal( "images/radial_fill_fragment_shader.glsl" ).readString() );

        if ( !shader.isCompiled() ) {
            // A shader that fails to compile hides the widget, so the stage never draws it with
            // the broken program.
            setVisible( false );
        }

        // Centre of the region in texture coordinates, which is needed when the region sits inside
        // a larger atlas page.
        Vector2 texOrigin = new Vector2(
                ( textureRegion.getU() + textureRegion.getU2() ) / 2,
                ( textureRegion.getV() + textureRegion.getV2() ) / 2
        );

        this.angle = angle;

        if ( shader.isCompiled() ) {
            shader.begin();
            shader.setUniformf( "u_origin", texOrigin );
            shader.setUniformf( "u_startAt", 90f );
            shader.end();
        }

        setDrawable( new TextureRegionDrawable( textureRegion ) );
    }

    /**
     * Takes a fraction rather than degrees, as setAnglePercent does; for example 0.25 stores 90.
     */
    @Override
    public void setRotation( float angle ) {
        this.angle = 360f * angle;
    }

    @Override
    public void act( float delta ) {
        super.act( delta );

    }

    @Override
    public void draw( Batch batch, float parentAlpha ) {
        if (shaderOn) {
            batch.setShader( shader );
            // The uniform is set after setShader so that it applies to the program the batch is
            // now using.
            shader.setUniformf( "u_angle", angle );
        }

        super.draw( batch, parentAlpha );

        // Passing null restores the batch's default shader for the actors drawn after this one.
        if (shaderOn)
            batch.setShader( null );
    }

    public void setAnglePercent( float angle ) {
        this.angle = 360f * angle;
    }

    /**
     * The widget owns the shader, so this must be called when the widget is discarded.
     */
    public void dispose() {
        shader.dispose();
    }

}
