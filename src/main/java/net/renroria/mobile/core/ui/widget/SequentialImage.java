package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Plays the style's frames one after another, each for frameDuration milliseconds. A looping
 * sequence starts over; otherwise it stops on the last frame and tells the listener.
 */
public class SequentialImage extends Image {

    private SequentialImageStyle style;
    private SequenceListener listener;
    private Array<TextureRegionDrawable> frames = new Array<TextureRegionDrawable>();
    private int frameIndex;
    private float frameTime;
    private boolean ended;

    public SequentialImage(SequentialImageStyle style, SequenceListener listener) {
        this.style = style;
        this.listener = listener;
        for (TextureAtlas.AtlasRegion region : style.images) {
            frames.add(new TextureRegionDrawable(region));
        }
        setDrawable(frames.first());
        TextureAtlas.AtlasRegion first = style.images.first();
        setSize(first.originalWidth * style.sizeMult, first.originalHeight * style.sizeMult);
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        setPosition(style.x * style.positionMult, style.y * style.positionMult);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (ended || frames.size == 0) {
            return;
        }
        frameTime += delta * 1000f;
        while (frameTime >= style.frameDuration && !ended) {
            frameTime -= style.frameDuration;
            if (frameIndex < frames.size - 1) {
                frameIndex++;
            } else if (style.isLoop) {
                frameIndex = 0;
            } else {
                ended = true;
                if (listener != null) {
                    listener.isEnd();
                }
            }
        }
        setDrawable(frames.get(frameIndex));
    }

    public static class SequentialImageStyle {
        public Array<TextureAtlas.AtlasRegion> images;
        /**
         * Milliseconds each frame is shown.
         */
        public int frameDuration;
        public float positionMult = 1f;
        public float sizeMult = 1f;
        /**
         * Unscaled position; it is multiplied by positionMult.
         */
        public float x;
        public float y;
        public boolean isLoop;
    }

    public interface SequenceListener {
        /**
         * Called when a sequence that does not loop has shown its last frame.
         */
        public void isEnd();
    }
}
