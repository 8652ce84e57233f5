/*
 * Drives the intro screen, where the player chooses a Facebook login or a guest login. initialize
 * wires the login buttons, the debug-only widgets and the legal-terms links, then leaves the login
 * buttons visible and the progress bar hidden. Each login click first runs
 * checkDebugServerLocations, so that the mediator's debugLoginHostPort is current before the
 * mediator's login call starts. The mediator switches between waiting and idle through
 * showProgressBar, hideProgressBar and showErrorPopup; the progress bar and the login buttons are
 * always toggled as opposites.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.common.model.Pair;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.mediators.IntroScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.core.ui.widget.NinepatchProgressBar;

public class IntroScreen extends RootScreen {

    /**
     * Stays false until shouldSwitchToMenuScreen finds the "prefered_language_updated" parameter;
     * after that it keeps the last value read.
     */
    private boolean preferredLanguageUpdated = false;
    /**
     * Set once in initialize, which runs before any other method of this screen, so later code can
     * use it.
     */
    private NinepatchProgressBar progressBar;


    public IntroScreen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game, mediator, parameters);
        initialize();
    }

    private void hideButtons(){
        Button facebookLoginButton = findButton("facebookLoginButton");
        Button guestLoginButton = findButton("guestLoginButton");

        facebookLoginButton.setVisible(false);
        guestLoginButton.setVisible(false);
    }

    /**
     * Also shows the login buttons even when progressBar is null, so the screen always ends up
     * able to start a login.
     */
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisible(false);

            Label processingLabel = findLabel("processingLabel");
            processingLabel.setVisible(false);
        }
        showButtons();
    }

    /**
     * The desktop build always counts as debug; on other platforms the build info decides.
     */
    public boolean isDebug() {
        return Application.ApplicationType.Desktop == Gdx.app.getType() || game.getBuildInfo().isDebug();
    }

    /**
     * Each debug widget is shown only in debug mode; click listeners are attached only then, so in
     * release builds the hidden buttons do nothing.
     */
    private void initDebugViews() {
        final boolean isDebug = isDebug();
        Group debugViews = (Group) findActor("debugViews");
        if ( debugViews != null) {
            debugViews.setVisible(isDebug);
        }

        initializeServerConfigurationButton();
        findActor("ipDebug").setVisible(isDebug);
        findActor("portDebug").setVisible(isDebug);
        final Actor clearPrefsButton = findActor("clearPrefsButton");
        clearPrefsButton.setVisible(isDebug);
        final Actor clearCachesButton = findActor("clearCachesButton");
        clearCachesButton.setVisible(isDebug);

        if (isDebug) {
            clearPrefsButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    boolean success = game.getPreferences().clear();
                    showInfoPopup("Warning", success ? "Cleared Prefs! :)" : "Cannot clear prefs. :(");
                }
            });

            clearCachesButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getPreferences().clear();
                    // The storage root is found as the parent directory of an external handle for
                    // the name "dummyToClear", and that directory is deleted. Preferences are
                    // cleared first either way.
                    FileHandle root = game.getFilesInterface().external("dummyToClear").parent();
                    boolean success = root.deleteDirectory();
                    showInfoPopup("Warning", success ? "Cleared caches! :)" : "Cannot clear caches. :(");
                }
            });
        }
    }

    private void checkDebugServerLocations() {
        if (isDebug()) {
            TextField hostField = (TextField) findActor("ipDebug");
            TextField portField = (TextField) findActor("portDebug");
            ((IntroScreenMediator) getMediator()).debugLoginHostPort = null;
            try {
                final String host = hostField.getText();
                final int port = Integer.parseInt(portField.getText());

                ((IntroScreenMediator) getMediator()).debugLoginHostPort = new Pair<String, Integer>(host, port);
            } catch (Exception e) {
                ((IntroScreenMediator) getMediator()).debugLoginHostPort = null;
            }
        }
    }

    /**
     * The order matters. hideProgressBar runs after the listeners are attached and also makes the
     * buttons visible, which sets the starting state. The legal-terms step runs last because it
     * moves the buttons from their laid-out Y.
     */
    public void initialize() {
        final Button facebookLoginButton = findButton("facebookLoginButton");
        final Button guestLoginButton = findButton("guestLoginButton");
        final Label versionLabel = findLabel("versionLabel");

        versionLabel.setText("version : " + game.getBuildInfo().getAppVersion());

        progressBar = (NinepatchProgressBar) findActor("progressBar");

        facebookLoginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkDebugServerLocations();
                ((IntroScreenMediator) getMediator()).startFacebookLogin();
                mediator.onButtonPressed();
            }
        });
        guestLoginButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkDebugServerLocations();
                guestLoginButtonClicked();
            }
        });

        // This also sets up the server toggle button, which has its own debug check.
        initDebugViews();
        hideProgressBar();
        updateTosPpLabels();
        setVisibilityLegalActorsAndRepositionLoginButtons();
    }

    /**
     * once a user accepted the legal terms, they are not displayed on the screen and
     * the login buttons are moved down by half their height
     *
     */
    private void setVisibilityLegalActorsAndRepositionLoginButtons() {
        final boolean isAcceptLegals = game.getPreferences().getBoolean("isAcceptLegals", false);
        Button facebookLoginButton = findButton("facebookLoginButton");
        Button guestLoginButton = findButton("guestLoginButton");

        if (isAcceptLegals) {
            findActor("tosPpLabelScreen").setVisible(false);
            findActor("tosLinkScreen").setVisible(false);
            findActor("tosUnderlineScreen").setVisible(false);
            findActor("ppLinkScreen").setVisible(false);
            findActor("ppUnderlineScreen").setVisible(false);

            // This moves the button relative to its current Y, so it must run only once per
            // screen. For example, a 100-high button at y=300 ends up at y=250.
            facebookLoginButton.setY(facebookLoginButton.getY() - facebookLoginButton.getHeight() / 2f);
            guestLoginButton.setY(guestLoginButton.getY() - guestLoginButton.getHeight() / 2f);
        }
    }

    /**
     * Sets each link's width to its localized text width, and gives its underline the same width
     * and X, so the underline matches the text in every language. Each link opens its own legal
     * page.
     */
    private void updateTosPpLabels() {
        Label tosLinkScreen = findLabel("tosLinkScreen");
        Image tosUnderlineScreen = findImage("tosUnderlineScreen");
        Label ppLinkScreen = findLabel("ppLinkScreen");
        Image ppUnderlineScreen = findImage("ppUnderlineScreen");

        tosLinkScreen.setText(game.getLocalizationManager().getString("tos_button"));
        ppLinkScreen.setText(game.getLocalizationManager().getString("pp_button"));

        ppUnderlineScreen.setWidth(GdxUtils.getTextWidth(ppLinkScreen));
        tosUnderlineScreen.setWidth(GdxUtils.getTextWidth(tosLinkScreen));
        ppLinkScreen.setWidth(GdxUtils.getTextWidth(ppLinkScreen));
        tosLinkScreen.setWidth(GdxUtils.getTextWidth(tosLinkScreen));

        ppUnderlineScreen.setX(ppLinkScreen.getX());
        tosUnderlineScreen.setX(tosLinkScreen.getX());

        ppLinkScreen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openBrowser(getTosPPUrl("pp"));
            }
        });

        tosLinkScreen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openBrowser(getTosPPUrl("tos"));
            }
        });
    }

    /**
     * The configured base URL is followed directly by "type=", so it must already end in a query
     * separator. A base ending in "?" with type "pp" and language "en" gives base +
     * "type=pp&lang=en".
     */
    private String getTosPPUrl(String type) {
        return game.getConfiguration().getTosPpUrl() + "type=" + type + "&lang=" + game
                .getLanguageManager().getPreferredLanguage();
    }

    private void openBrowser(String url) {
        if (!isNotValidUrl(url)) {
            game.getAndroidUtilsInterface().openBrowserWithUrl(url);
        }
    }

    /**
     * Treats a URL as valid only if it is non-empty and starts with "http", which also accepts
     * "https". Any other URL is not opened.
     */
    private boolean isNotValidUrl(String url) {
        return url.isEmpty() || !url.startsWith("http");
    }

    public void guestLoginButtonClicked() {
        ((IntroScreenMediator) getMediator()).startGuestLogin();
        mediator.onButtonPressed();
    }

    /**
     * Shown in the same cases as isDebug. The label shows the current server, "T" for test and "P"
     * for production. Each click logs out of the Facebook session, sets the app id for the other
     * server, and switches the configuration to it.
     */
    private void initializeServerConfigurationButton() {
        if (Application.ApplicationType.Desktop == Gdx.app.getType() || game.getBuildInfo().isDebug()) {
            final Configuration configuration = game.getConfiguration();
            final TextButton button = findTextButton("serverConfigurationButton");
            button.setVisible(true);
            if (configuration.isTestServer()) {
                button.setText("T");
            } else {
                button.setText("P");
            }
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (configuration.isTestServer()) {
                        game.getFacebook().logout();
                        game.getFacebook().setAppId("YOUR_FACEBOOK_APP_ID");
                        button.setText("P");
                        configuration.productionServer();
                    } else {
                        game.getFacebook().logout();
                        game.getFacebook().setAppId("YOUR_FACEBOOK_TEST_APP_ID");
                        button.setText("T");
                        configuration.testServer();
                    }
                }
            });
        }
    }

    /**
     * The parameter value is turned into text before parsing, so a Boolean true or the string
     * "true" in any case gives true. A null or any other value gives false. If the key is absent,
     * the last stored value is returned.
     */
    public boolean shouldSwitchToMenuScreen() {
        if (parameters != null && parameters.containsKey("prefered_language_updated")) {
            preferredLanguageUpdated = Boolean.valueOf("" + parameters.get("prefered_language_updated"));
        }
        return preferredLanguageUpdated;
    }

    private void showButtons(){
        Button facebookLoginButton = findButton("facebookLoginButton");
        Button guestLoginButton = findButton("guestLoginButton");

        facebookLoginButton.setVisible(true);
        guestLoginButton.setVisible(true);
    }

    /**
     * Hiding the progress bar here puts the login buttons back, so the user can try again after
     * the error.
     */
    public void showErrorPopup() {
        showInfoPopup(game.getLocalizationManager().getString("error"), game.getLocalizationManager().getString("disconnect_notification"));
        hideProgressBar();
    }

    /**
     * Unlike hideProgressBar, this does not check progressBar for null, so it relies on initialize
     * having found the actor.
     */
    public void showProgressBar() {
        progressBar.setVisible(true);

        Label processingLabel = findLabel("processingLabel");
        processingLabel.setVisible(true);
        hideButtons();
    }

}
