// Stand-in for the maker's screen library: a libGDX Game holding a stack of screens, its assets, resolution helper and stage builder.
package net.renroria.libgdx.stagebuilder.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.renroria.libgdx.stagebuilder.core.assets.Assets;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.keyboard.KeyboardManager;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public abstract class AbstractGame extends Game {
    private final Stack<Screen> screens = new Stack<Screen>();
    private int width;
    private int height;
    private Vector2 bestResolution;
    private AssetsInterface assetsInterface;
    private ResolutionHelper resolutionHelper;
    private StageBuilder stageBuilder;
    private final KeyboardManager keyboardManager = new KeyboardManager();

    /**
     * The layout resolutions the game has art for; the one nearest the screen size picks the art. The
     * layouts are written in the units of the first one, and scaled from it to the screen.
     */
    public abstract List<Vector2> getSupportedResolutions();

    public abstract LocalizationService getLocalizationService();

    /**
     * Called with the screen size in pixels before the application starts.
     */
    public void initialize(int width, int height) {
        this.width = width;
        this.height = height;
        for (Vector2 resolution : getSupportedResolutions()) {
            if (bestResolution == null || distance(resolution) < distance(bestResolution)) {
                bestResolution = resolution;
            }
        }
        assetsInterface = new Assets();
        resolutionHelper = new ResolutionHelper(width, height, getSupportedResolutions().get(0));
        stageBuilder = new StageBuilder(assetsInterface, resolutionHelper, getLocalizationService());
    }

    private float distance(Vector2 resolution) {
        return Math.abs(resolution.x - width) + Math.abs(resolution.y - height);
    }

    @Override
    public void create() {
    }

    /**
     * Makes the screen the only one on the stack; the screens it replaces are disposed.
     */
    @Override
    public void setScreen(Screen screen) {
        List<Screen> old = new ArrayList<Screen>(screens);
        screens.clear();
        screens.push(screen);
        show(screen);
        old.remove(screen);
        for (Screen oldScreen : old) {
            disposeLater(oldScreen);
        }
    }

    public void addScreen(Screen screen) {
        screens.push(screen);
        show(screen);
    }

    public void replaceTopScreen(Screen screen) {
        Screen top = screens.pop();
        screens.push(screen);
        show(screen);
        disposeLater(top);
    }

    public void backToPreviousScreen() {
        backToPreviousScreen(null);
    }

    /**
     * Closes the top screen and shows the one below, which gets the parameters before it is shown.
     */
    public void backToPreviousScreen(Map<String, String> parameters) {
        if (screens.size() > 1) {
            Screen top = screens.pop();
            Screen previous = screens.peek();
            if (parameters != null && previous instanceof AbstractScreen) {
                ((AbstractScreen) previous).parameters = parameters;
            }
            show(previous);
            disposeLater(top);
        }
    }

    private void show(Screen screen) {
        if (screen instanceof AbstractScreen) {
            ((AbstractScreen) screen).preShow();
        }
        super.setScreen(screen);
    }

    /**
     * A screen may leave from within its own stage's event handling, so it is disposed after the frame.
     */
    private void disposeLater(final Screen screen) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.dispose();
            }
        });
    }

    public int getNumberScreens() {
        return screens.size();
    }

    public Stack<Screen> getScreens() {
        return screens;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Vector2 getBestResolution() {
        return bestResolution;
    }

    public AssetsInterface getAssetsInterface() {
        return assetsInterface;
    }

    public ResolutionHelper getResolutionHelper() {
        return resolutionHelper;
    }

    public StageBuilder getStageBuilder() {
        return stageBuilder;
    }

    public KeyboardManager getKeyboardManager() {
        return keyboardManager;
    }
}
