// Stand-in for the maker's screen library: a screen whose Stage holds the layout named after its class (layout/<ClassName>.xml, if there is one).
package net.renroria.libgdx.stagebuilder.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;

public abstract class AbstractScreen implements Screen {
    public final String TAG = getClass().getSimpleName();
    protected AbstractGame game;
    protected Stage stage;
    /**
     * What the screen above handed back with AbstractGame.backToPreviousScreen(parameters).
     */
    protected Map<String, String> parameters;
    private Group root;

    public AbstractScreen(AbstractGame game) {
        this.game = game;
        stage = new Stage(new ScreenViewport());
        root = stage.getRoot();
        String layout = getClass().getSimpleName() + ".xml";
        if (Gdx.files.internal("layout/" + layout).exists()) {
            // The layout's group is the screen's root: it stands on the game area, centred on the
            // screen, and takes no taps of its own.
            root = getStageBuilder().buildGroup(layout);
            root.setPosition(getResolutionHelper().getGameAreaPosition().x, getResolutionHelper().getGameAreaPosition().y);
            root.setTouchable(Touchable.childrenOnly);
            stage.addActor(root);
        }
        // Tells the game's keyboard manager when a text field gains or loses the keyboard focus.
        stage.getRoot().addListener(new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                if (actor instanceof TextField) {
                    game.getKeyboardManager().textFieldFocusChanged(focused ? actor.getName() : null);
                }
            }
        });
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * The layout's group, or the stage's root for a screen without a layout.
     */
    public Group getRoot() {
        return root;
    }

    public StageBuilder getStageBuilder() {
        return game.getStageBuilder();
    }

    public ResolutionHelper getResolutionHelper() {
        return game.getResolutionHelper();
    }

    public void addActor(Actor actor) {
        stage.addActor(actor);
    }

    public Actor findActor(String name) {
        return stage.getRoot().findActor(name);
    }

    /**
     * The same lookup for callers that name the actor's type, as in findActor<Image>("name").
     */
    @SuppressWarnings("unchecked")
    public <T extends Actor> T findActor(CharSequence name) {
        return (T) findActor(name.toString());
    }

    public Label findLabel(String name) {
        return (Label) findActor(name);
    }

    public Button findButton(String name) {
        return (Button) findActor(name);
    }

    public TextButton findTextButton(String name) {
        return (TextButton) findActor(name);
    }

    public Image findImage(String name) {
        return (Image) findActor(name);
    }

    /**
     * Called by the game just before the screen is shown.
     */
    public void preShow() {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    /**
     * A resizable screen fits its stage to a new screen size; the others keep the size they were built
     * for (e.g. when the soft keyboard shrinks the window).
     */
    public boolean isResizable() {
        return true;
    }

    /**
     * Called after a resizable screen's stage was fitted to a new screen size.
     */
    public void onStageReloaded() {
    }

    /**
     * Called when the screen is disposed, to unload the assets it loaded.
     */
    public void unloadAssets() {
    }

    @Override
    public void resize(int width, int height) {
        if (isResizable()) {
            stage.getViewport().update(width, height, true);
            onStageReloaded();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        if (Gdx.input.getInputProcessor() == stage) {
            Gdx.input.setInputProcessor(null);
        }
    }

    @Override
    public void dispose() {
        unloadAssets();
        stage.dispose();
    }
}
