// Stand-in for the maker's screen library: the strings the layouts and widgets show.
package net.renroria.libgdx.stagebuilder.core.services;

public interface LocalizationService {
    String getString(String key);

    String getString(String key, Object... params);
}
