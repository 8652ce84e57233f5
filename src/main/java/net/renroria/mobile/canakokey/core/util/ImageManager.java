/*
 * Loads a remote image into a scene2d Image. The repository fetches the bytes, and the render
 * thread then decodes them into a Pixmap, builds a Texture and sets it as the Image's drawable.
 * loadedTextures tracks the texture each Image currently shows, so that texture is disposed when a
 * newer load replaces it. Because the map's keys are weak, entries drop out once their Image is
 * garbage collected.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.image.ImageRepository;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ImageManager {

    private final Map<Image, Texture> loadedTextures = new WeakHashMap<Image, Texture>();

    public final void loadImage(ImageRepository imageRepository, String imageUrl, final Image destinationImage, final Callback callback) {
        imageRepository.requestImage(imageUrl, new ImageRepository.ImageEventListener() {
            @Override
            public void onImageEventSuccess(final ImageEvent event) {
                // Textures need the GL context, so the work is moved to the render thread instead
                // of running on the repository's callback thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        byte[] bytes = event.getData();
                        Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                        Texture texture = new Texture(pixmap);
                        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(texture));
                        destinationImage.setDrawable(textureRegionDrawable);
                        // The old texture is disposed only after the new drawable is in place, so
                        // the Image never draws a freed texture.
                        Texture previousTexture = loadedTextures.put(destinationImage, texture);
                        if (previousTexture != null) {
                            previousTexture.dispose();
                        }
                        // The texture already holds the pixels, so the Pixmap's native memory can
                        // be freed.
                        pixmap.dispose();

                        if (callback != null) {
                            callback.loaded();
                        }
                    }
                });
            }

            // A failed load leaves the Image unchanged and never calls the callback.
            @Override
            public void onImageEventFail(String reason) {
                // do nothing
            }
        });
    }

    public interface Callback {
        public void loaded();
    }
}
