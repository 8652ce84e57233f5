/*
 * Shows a countdown as a radial sprite whose angle grows from 0 to 360 degrees as time runs out,
 * and hides itself once the time is exhausted. build creates the sprite from stage properties and
 * must run before start. initialize supplies the audio manager used for the warning music. act
 * advances the countdown each frame while the timer is running and visible; start, pause and
 * finish change its state, and playSound enables the warning sound.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.canakokey.core.audio.AudioManager;

/**
 * This class represents a turn timer widget. It derives from {@link WidgetGroup}
 * and implements {@link ICustomWidget}.
 */
public class TurnTimerWidget extends WidgetGroup implements ICustomWidget {

    private RadialSprite radialSprite;

    /**
     * Countdown length in seconds as given to start. It divides the angle, so it must be nonzero.
     */
    private float initialValue;
    /**
     * Seconds left; act counts it down, and it can go slightly below zero before the timer hides.
     */
    private float timerValue;

    /**
     * Paused flag to stop timer animation
     */
    private boolean paused = true;

    private Vector2 position;

    private float lineWidth;

    private AudioManager audioManager;
    /**
     * Prevents the warning from being replayed every frame, and marks music that must be stopped.
     */
    private boolean last5SecondsWarningPlaying;
    /**
     * Remaining seconds at or below which the warning starts, read from the criticalDuration
     * property.
     */
    private float criticalDuration;
    /**
     * Only ever turned on, by playSound; nothing here resets it.
     */
    private boolean playSound;

    public void initialize(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A hidden timer stops counting even when it is not paused.
        if(!paused && isVisible()){
            timerValue -= delta;

            // Strictly below zero, so a value of exactly 0 from finish counts once more and the
            // timer hides on the next frame.
            if (isTimerExhausted()) {
                pause();
                setVisible(false);
                stopLast5SecondsWarningMusic();
                return;
            }

            // The angle shows the elapsed fraction, e.g. an initial 30 with 20 left gives 120
            // degrees.
            radialSprite.setAngle(360 * (initialValue - timerValue) / initialValue);

            // While no warning plays, the color change repeats every frame, e.g. when audioManager
            // is null or playSound was never called.
            if (isTimerValueLessThan(criticalDuration) && !last5SecondsWarningPlaying) {
                radialSprite.setColor(Color.valueOf("ff0000"));
                if ((audioManager != null) && playSound) {
                    last5SecondsWarningPlaying = true;
                    audioManager.playLastSecondsMusic();
                }
            }
        }
    }

    private boolean isTimerValueLessThan(float comparison) {
        return timerValue <= comparison;
    }

    private boolean isTimerExhausted() {
        return (timerValue < 0);
    }

    /**
     * Pause the timer
     */
    public void pause() {
        paused = true;
        stopLast5SecondsWarningMusic();
    }

    /**
     * Start the timer from initial value
     *
     * @param value the initial value
     */
    public void start(float value) {
        stopLast5SecondsWarningMusic();
        radialSprite.setColor(Color.WHITE);
        initialValue = value;
        timerValue = initialValue;
        paused = false;
        setVisible(true);
    }

    /**
     * Start the timer with current remaining value
     *
     * @param initialValue   the initial value
     * @param remainingValue the remaining value
     */
    public void start(float initialValue, float remainingValue) {
        // The sprite angle reflects time already used, e.g. start(30, 10) draws 240 degrees on the
        // next frame.
        start(initialValue);
        timerValue = remainingValue;
    }

    @Override
    public void build(Map<String, String> properties, AssetsInterface assets, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        float x = Float.parseFloat(properties.get("x")) * resolutionHelper.getPositionMultiplier();
        float y = Float.parseFloat(properties.get("y")) * resolutionHelper.getPositionMultiplier();
        position = new Vector2(x, y);

        TextureAtlas.AtlasRegion atlasRegion = assets.getTextureAtlas(properties.get("atlas")).findRegion(properties.get("frame"));
        radialSprite = new RadialSprite(atlasRegion);
        radialSprite.setMinHeight(atlasRegion.getRegionHeight() * resolutionHelper.getSizeMultiplier());
        radialSprite.setMinWidth(atlasRegion.getRegionWidth() * resolutionHelper.getSizeMultiplier());
        criticalDuration = Float.parseFloat(properties.get("criticalDuration"));


        addActor(new Image(radialSprite));
        setName(properties.get("name"));
        setPosition(position.x, position.y);

        lineWidth = Float.valueOf(properties.get("lineWidth"));
        setVisible(false);
    }

    /**
     * Does not hide the timer at once; if it is running, act hides it on the following frame.
     */
    public void finish() {
        timerValue = 0f;
    }

    /**
     * Calls audioManager only when the flag is set, and the flag is set only after a non-null
     * check.
     */
    private void stopLast5SecondsWarningMusic() {
        if(last5SecondsWarningPlaying) {
            audioManager.stopLastSecondsMusic();
            last5SecondsWarningPlaying = false;
        }
    }

    public void playSound() {
        playSound = true;
    }
}
