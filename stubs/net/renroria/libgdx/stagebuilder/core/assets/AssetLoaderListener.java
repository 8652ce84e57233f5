// Stand-in for the maker's screen library: told when a group of assets has loaded.
package net.renroria.libgdx.stagebuilder.core.assets;

public interface AssetLoaderListener {
    void onAssetsLoaded();
}
