// Stand-in for the maker's screen library: the AssetManager-backed AssetsInterface. Files are named from the assets root.
package net.renroria.libgdx.stagebuilder.core.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Assets implements AssetsInterface {
    private final AssetManager assetManager = new AssetManager();
    private final Map<String, List<String>> groupFiles = new HashMap<String, List<String>>();
    private final Map<String, Class<?>> fileTypes = new HashMap<String, Class<?>>();

    @Override
    public void addAssetConfiguration(String groupName, String fileName, Class<?> type) {
        List<String> files = groupFiles.get(groupName);
        if (files == null) {
            files = new ArrayList<String>();
            groupFiles.put(groupName, files);
        }
        files.add(fileName);
        fileTypes.put(fileName, type);
    }

    /**
     * Queues the group and finishes loading it before the listener is told, so the listener runs
     * before this returns.
     */
    @Override
    public void loadAssetsAsync(String groupName, AssetLoaderListener listener) {
        loadAssetsSync(groupName);
        listener.onAssetsLoaded();
    }

    @Override
    public void loadAssetsSync(String groupName) {
        List<String> files = groupFiles.get(groupName);
        if (files == null) {
            return;
        }
        for (String file : files) {
            load(file, fileTypes.get(file));
        }
    }

    @Override
    public TextureAtlas getTextureAtlas(String fileName) {
        return load(fileName, TextureAtlas.class);
    }

    @Override
    public BitmapFont getFont(String fileName) {
        return load(fileName, BitmapFont.class);
    }

    @Override
    public Texture getTexture(String fileName) {
        return load(fileName, Texture.class);
    }

    @Override
    public void unloadAssets(String fileName) {
        if (assetManager.isLoaded(fileName)) {
            assetManager.unload(fileName);
        }
    }

    @Override
    public AssetManager getAssetMAnager() {
        return assetManager;
    }

    private <T> T load(String fileName, Class<T> type) {
        if (!assetManager.isLoaded(fileName, type)) {
            assetManager.load(fileName, type);
            assetManager.finishLoadingAsset(fileName);
        }
        return assetManager.get(fileName, type);
    }
}
