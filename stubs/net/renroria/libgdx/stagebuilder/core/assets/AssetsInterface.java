// Stand-in for the maker's screen library: atlases and fonts, in named groups, through libGDX's AssetManager.
package net.renroria.libgdx.stagebuilder.core.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public interface AssetsInterface {
    void addAssetConfiguration(String groupName, String fileName, Class<?> type);

    void loadAssetsAsync(String groupName, AssetLoaderListener listener);

    void loadAssetsSync(String groupName);

    TextureAtlas getTextureAtlas(String fileName);

    /**
     * The same for callers that name the type, as in getTextureAtlas<TextureAtlas>("name").
     */
    @SuppressWarnings("unchecked")
    default <T extends TextureAtlas> T getTextureAtlas(CharSequence fileName) {
        return (T) getTextureAtlas(fileName.toString());
    }

    BitmapFont getFont(String fileName);

    Texture getTexture(String fileName);

    void unloadAssets(String fileName);

    AssetManager getAssetMAnager();
}
