/*
 * Wraps a libGDX ParticleEffect in a scene2d Actor, so an effect loaded from the internal
 * "particles" folder follows the actor's position and is drawn and advanced whenever the stage
 * draws the actor. Call startParticles to begin emitting, and call dispose when the actor is no
 * longer used.
 */
package net.renroria.mobile.canakokey.core.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleFactory {

    public static ParticleActor getParticleEffectActor(String particleFilename) {
        return new ParticleActor(particleFilename);
    }

    public static class ParticleActor extends Actor {

        private ParticleEffect particleEffect = new ParticleEffect();

        public ParticleActor(String particleFilename) {
            // The second handle is the folder in which the effect's images are looked up, so the
            // effect file and its images must both sit under "particles".
            particleEffect.load(Gdx.files.internal("particles/" + particleFilename), Gdx.files.internal("particles"));
        }

        @Override
        protected void positionChanged() {
            super.positionChanged();
            // Copies every move of the actor onto the effect, so the particles are emitted from
            // the actor's current position.
            particleEffect.setPosition(getX(), getY());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // The effect is updated by the frame delta only inside draw, so it pauses while the
            // actor is hidden or not on a stage.
            particleEffect.draw(batch, Gdx.graphics.getDeltaTime());
        }

        public void startParticles() {
            // Only the first emitter is restarted; any further emitters in the file are left as
            // they are.
            ParticleEmitter emitter = particleEffect.getEmitters().first();
            emitter.start();
        }

        public void dispose() {
            particleEffect.dispose();
        }
    }
}
