/*
 * Lets the user pick a table stake with a slider, or type it on a numeric keyboard, and choose
 * pairs or single play. Confirming passes the stake and mode to the CreateTableScreenMediator. The
 * slider range is derived from the user's chips and the mediator's bet limits. The label always
 * reflects the slider after finalizeInput. Keyboard listeners are registered in show and cleared
 * in hide, so typed input reaches only the visible screen.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.keyboard.SoftKeyboardEventListener;
import net.renroria.libgdx.stagebuilder.core.widgets.ToggleWidget;
import net.renroria.mobile.android.input.KeyboardInputInterface;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.mediators.CreateTableScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;

public class CreateTableScreen extends RootScreen implements SoftKeyboardEventListener, ToggleWidget.ToggleListener, KeyboardInputInterface.KeyboardInputInterfaceListener {

    private ToggleWidget pairsToggleWidget;
    private Slider tableCostSlider;
    private Label tableCostLabel;
    private Label betRangeInfoLabel;

    /**
     * False means the toggle is on its left side; widgetToggled keeps the two in step.
     */
    private boolean isPairs;

    public CreateTableScreen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game, mediator, parameters);
        initialize();
    }

    @Override
    public void show() {
        super.show();
        // Registers this screen for both keyboard callbacks; hide sets them back to null.
        game.getKeyboardInterface().setListener(this);
        game.getKeyboardManager().setListener(this);
        checkConnectionStatus();
    }

    @Override
    public void hide() {
        super.hide();
        game.getKeyboardInterface().setListener(null);
        game.getKeyboardManager().setListener(null);

    }

    public void initialize() {
        tableCostSlider = (Slider) findActor("table_cost_slider");
        tableCostLabel = findLabel("table_cost_label");
        betRangeInfoLabel = findLabel("betRangeText");
        pairsToggleWidget = (ToggleWidget) findActor("pairsToggle");
        pairsToggleWidget.setToggleListener(this);
        // Starts on the left side, matching isPairs = false. Setting the field again keeps the
        // state right however the widget reports this initial toggle.
        pairsToggleWidget.toggleToLeft();
        isPairs = false;

        initializeTableCostSlider();
        initializeButtons();
    }

    private void initializeTableCostSlider() {
        long userChips = game.getCanakOkeyModel().getUserModel().getChips();

        // A negative balance is treated as zero so the derived limits are not negative.
        if (userChips < 0) {
            userChips = 0;
        }
        // Example with 30,000 chips, min bet 100 and max bet 50,000: max = min(20,000, 50,000) =
        // 20,000, min = max(30, 100) = 100, start = 3,000.
        long sliderMaxValue = Math.min((long)(userChips * 0.6666667f), getCurrentMediator().getMaxBet());
        long sliderMinValue = Math.max((long) (userChips * 0.001f), getCurrentMediator().getMinBet());
        long sliderStandardValue = (long) (userChips * 0.1f);

        // With few chips the minimum can exceed the maximum. For 0 chips, max = 0 and min = the
        // min bet, so the range collapses to the min bet and the start value is raised to it.
        if (sliderMinValue > sliderMaxValue) {
            sliderMaxValue = sliderMinValue;
        }
        if (sliderStandardValue < sliderMinValue) {
            sliderStandardValue = sliderMinValue;
        }
        tableCostSlider.setRange(sliderMinValue, sliderMaxValue);
        tableCostSlider.setValue(sliderStandardValue);
        finalizeInput();

        // touchDown returns true so the slider keeps receiving the drag events that follow. Both
        // handlers refresh the label from the slider's value.
        tableCostSlider.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                finalizeInput();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                finalizeInput();
            }

        });
        betRangeInfoLabel.setText(game.getLocalizationService().getString("bet_range", TextUtils.formatChipsWithDot(sliderMinValue), TextUtils.formatChipsWithDot(sliderMaxValue)));
    }

    private void updateCostLabel(long input) {
        tableCostLabel.setText(TextUtils.formatChipsWithDolarSymbol(input));
    }

    private void initializeButtons() {
        findButton("cancel_button").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.backToPreviousScreen();
            }
        });

        findButton("ok_button").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                // The stake sent is the slider value cut to a long, the same number the label
                // shows after finalizeInput.
                getCurrentMediator().onCreateTableConfirmed((long) tableCostSlider.getValue(), isPairs);
            }
        });

        findImage("keyboard_icon").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                showKeyboard();
            }
        });

        findLabel("table_cost_label").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                showKeyboard();
            }
        });
    }

    private CreateTableScreenMediator getCurrentMediator() {
        return (CreateTableScreenMediator) getMediator();
    }

    @Override
    public void widgetToggled(boolean isLeft) {
        // The right side of the toggle means pairs.
        this.isPairs = !isLeft;
    }

    private void showKeyboard() {
        stage.setKeyboardFocus(findLabel("table_cost_label"));
        game.getKeyboardManager().textFieldFocusChanged("table_cost_label");
        Gdx.input.setOnscreenKeyboardVisible(true);
        // The keyboard is seeded with the current slider value as text.
        game.getKeyboardInterface().showNumericKeyboardInput(String.valueOf(getSliderValue()), false);
    }

    @Override
    public void onFinish(String text) {
        finalizeInput();
    }

    @Override
    public void onCancel(String text) {
        finalizeInput();
    }

    @Override
    public void onUpdate(String input) {
        // Empty or non-numeric input becomes 0. libGDX's Slider.setValue clamps to the range, but
        // the label shows the raw number while typing. For example, typing 5 with a minimum of 100
        // shows $5, and finalizeInput later shows $100.
        long value = 0;
        try {
            value = Long.parseLong(input);
        } catch (NumberFormatException ignore){
        }
        tableCostSlider.setValue(value);
        updateCostLabel(value);
    }

    @Override
    public void softKeyboardOpened(int keyboardHeight) {
        // Refreshes the label from the slider when the keyboard opens, so it starts from the
        // clamped value.
        finalizeInput();
    }

    @Override
    public void softKeyboardClosed(int keyboardHeight) {
        // Closing the soft keyboard also hides the numeric input opened in showKeyboard.
        game.getKeyboardInterface().hideKeyboardInput();
    }

    private void finalizeInput() {
        updateCostLabel(getSliderValue());
    }

    private long getSliderValue() {
        return (long) tableCostSlider.getValue();
    }
}
