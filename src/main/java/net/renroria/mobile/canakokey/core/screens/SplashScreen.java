/*
 * Shows a centered logo on a red background while the shared assets (atlases, textures, fonts and
 * sound effects) load asynchronously, then switches to the intro screen. The constructor loads the
 * logo, and show registers every asset under the "SplashScreen" key and starts the load. Each
 * render call draws the logo and advances the asset manager by one step. The load-complete
 * callback sets hideSplashScreen, and render acts on that flag.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

import net.renroria.libgdx.stagebuilder.core.assets.AssetLoaderListener;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.audio.AudioManager;

public class SplashScreen implements Screen {

    private Texture peakLogo;
    private float logoX, logoY;
    private float logoWidth, logoHeight;

    private SpriteBatch spriteBatch;
    /**
     * Written by the asset loader callback and read in render, which then switches to the intro
     * screen.
     */
    private boolean hideSplashScreen = false;

    private CanakOkey game;
    private AssetManager assetManager;

    public SplashScreen(CanakOkey game) {
        this.game = game;
        assetManager = game.getAssetsInterface().getAssetMAnager();
        loadPeakLogo();
    }

    @Override
    public void render(float delta) {
        Gdx.graphics.getGL20().glClearColor(0.86f, 0.02f, 0.02f, 1);
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        renderShader();
        // Loading only progresses while this screen renders, because each frame advances the
        // queued asynchronous load here.
        assetManager.update();
        if (hideSplashScreen == true) {
            game.switchScreen(CanakOkey.ScreenType.INTRO);
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * Creates the sprite batch that render and dispose depend on, so render must not run before
     * show.
     */
    @Override
    public void show() {
        AssetsInterface assets = game.getAssetsInterface();
        spriteBatch = new SpriteBatch();
        String assetsKey = "SplashScreen";

        loadFonts(assets, assetsKey);
        assets.addAssetConfiguration(assetsKey, "LoadingBar.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(assetsKey, "Common.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(assetsKey, "Unoptimized.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(assetsKey, "Popup.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(assetsKey, "transparentBackground.png", Texture.class);
        assets.addAssetConfiguration(assetsKey, "black94percent.png", Texture.class);

        // Every sound effect listed in AudioManager is queued with the other assets, so all of
        // them are loaded before the intro screen appears.
        for (String fileName : AudioManager.SOUND_EFFECTS) {
            assets.addAssetConfiguration(assetsKey, fileName, Sound.class);
        }

        assets.loadAssetsAsync(assetsKey, new AssetLoaderListener() {
            @Override
            public void onAssetsLoaded() {
                hideSplashScreen = true;
            }
        });

    }

    private void loadFonts(AssetsInterface assets, String assetsKey) {
        assets.addAssetConfiguration(assetsKey, "22pt_medium.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "22pt_bold.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "26pt_bold.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "36pt_bold.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "40pt_bold.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "26pt_medium.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "36pt_medium.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "tile_rack.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "30pt_helvetica_border.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "100pt.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "70pt_yellow_numbers.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "TournamentGoldFont.fnt", BitmapFont.class);
        assets.addAssetConfiguration(assetsKey, "TournamentSilverFont.fnt", BitmapFont.class);
    }

    /**
     * Scales the logo by the resolution multiplier and centers it. For example, a 400-wide logo
     * with multiplier 1.5 on a 1920-wide screen becomes 600 wide at x = (1920 - 600) / 2 = 660.
     */
    private void loadPeakLogo() {
        String path = getImagesPath();
        peakLogo = new Texture(Gdx.files.internal(path + "/logo.png"));
        logoHeight = peakLogo.getHeight() * game.getResolutionHelper().getSizeMultiplier();
        logoWidth = peakLogo.getWidth() * game.getResolutionHelper().getSizeMultiplier();
        logoX = (Gdx.graphics.getWidth() - logoWidth) * 0.5f;
        logoY = (Gdx.graphics.getHeight() - logoHeight) * 0.5f;
        peakLogo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Builds the image folder from the best resolution, truncated to ints. For example, 1280x720
     * gives "images/1280x720/".
     */
    private String getImagesPath() {
        Vector2 res = game.getBestResolution();
        return "images/" + (int) res.x + "x" + (int) res.y + "/";
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Frees the logo texture created in the constructor and the batch created in show.
     */
    @Override
    public void dispose() {
        peakLogo.dispose();
        spriteBatch.dispose();
    }

    private void renderShader() {
        spriteBatch.begin();
        spriteBatch.draw(peakLogo, logoX, logoY, logoWidth, logoHeight);
        spriteBatch.end();
    }
}
