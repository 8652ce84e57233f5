/*
 * Otto subscriber that decodes each image event's bytes into a libGDX Pixmap. It hands the Pixmap,
 * with the event's target, to the current RootScreen.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.graphics.Pixmap;
import com.squareup.otto.Subscribe;

import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

public class PictureListener {

    private Logger logger;
    private CanakOkey game;

    public PictureListener(CanakOkey game, Logger logger) {
        this.logger = logger;
        this.game = game;
    }

    @Subscribe
    public void onImageEventReceived(ImageEvent event) {
        try {
            byte[] bytes = event.getData();
            Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
            try {
                ((RootScreen) game.getCurrentScreen()).onFacebookProfilePictureReceived(event.getTarget(), pixmap);
            } finally {
                // Disposed once the screen callback returns, so the screen must copy what it needs
                // during the call.
                pixmap.dispose();
            }
        } catch (Exception e) {
            logger.e("Failed to process image event : " + event, e);
        }
    }
}
