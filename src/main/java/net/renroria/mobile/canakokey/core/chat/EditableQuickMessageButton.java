/*
 * Wraps a stage-builder group and looks up its three children by id; an id that is not found makes
 * the constructor throw NullPointerException. The edit button and Enter in the field toggle
 * isEditing, which decides whether the button or the field is visible. Leaving edit mode copies
 * the trimmed text to the button and reports it with this row's index among its parent's children.
 * The click handlers read listener on each click, so setting it after construction works.
 */
package net.renroria.mobile.canakokey.core.chat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * One quick message of the draggable list: its button sends the message, and in the list's edit
 * mode the small edit button swaps the button for a text field that edits the message.
 */
public class EditableQuickMessageButton extends Group {

    public interface EditableQuickMessageListener {
        void onEditCompleted(int position, String newMessage);

        void onMessageSent(String message);
    }

    private final Group content;
    private final TextButton sendMessageButton;
    private final TextField textField;
    private final Button smallEditButton;
    private EditableQuickMessageListener listener;
    private boolean isEditing;

    public EditableQuickMessageButton(Group content, String sendMessageButtonId, String textFieldId, String smallEditButtonId) {
        this.content = content;
        // Takes the content's size so the list can size the row, and the adapter reads that height
        // for its spacer.
        setSize(content.getWidth(), content.getHeight());
        addActor(content);
        sendMessageButton = content.findActor(sendMessageButtonId);
        textField = content.findActor(textFieldId);
        smallEditButton = content.findActor(smallEditButtonId);
        // Starts out of edit mode, showing only the send button.
        textField.setVisible(false);

        sendMessageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (listener != null) {
                    // Sends the button's current text, which after an edit is the edited message.
                    listener.onMessageSent(sendMessageButton.getText().toString());
                }
            }
        });
        smallEditButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (isEditing) {
                    disableEditMode();
                } else {
                    enableEditMode();
                }
            }
        });
        textField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                // Either line-end character ends editing; other keys go to the field as usual.
                if (c == '\r' || c == '\n') {
                    disableEditMode();
                }
            }
        });
    }

    public void setListener(EditableQuickMessageListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        sendMessageButton.setText(message);
    }

    private void enableEditMode() {
        isEditing = true;
        textField.setText(sendMessageButton.getText().toString());
        textField.setVisible(true);
        sendMessageButton.setVisible(false);
        if (getStage() != null) {
            // Focus can only be set while the row is on a stage; the keyboard is requested either
            // way.
            getStage().setKeyboardFocus(textField);
        }
        Gdx.input.setOnscreenKeyboardVisible(true);
    }

    /**
     * Ends editing, if running: the button shows the field's text and the listener gets it. Text
     * that is empty after trimming keeps the old message.
     */
    public void disableEditMode() {
        if (!isEditing) {
            return;
        }
        isEditing = false;
        textField.setVisible(false);
        sendMessageButton.setVisible(true);
        // Clears focus only if the field still has it, leaving another widget's focus alone.
        if (getStage() != null && getStage().getKeyboardFocus() == textField) {
            getStage().setKeyboardFocus(null);
        }
        Gdx.input.setOnscreenKeyboardVisible(false);
        String newMessage = textField.getText().trim();
        // Example: "  Hi " becomes "Hi" and is reported; "   " trims to nothing, so the old text
        // stays and the listener is not called.
        if (!newMessage.isEmpty()) {
            sendMessageButton.setText(newMessage);
            // The reported index uses indexOf with true, a reference comparison that gives -1 if
            // this row is not among its parent's children; a null parent throws here.
            if (listener != null) {
                // The list keeps its actors in adapter order, also after a drag.
                listener.onEditCompleted(getParent().getChildren().indexOf(this, true), newMessage);
            }
        }
    }

    public void disableSendMessageButton() {
        // Blocks only the send button; the small edit button still responds.
        sendMessageButton.setTouchable(Touchable.disabled);
    }

    public void enableSendMessageButton() {
        sendMessageButton.setTouchable(Touchable.enabled);
    }

    /**
     * Slides the content in from the right after the delay, over the given seconds.
     */
    public void moveIn(float delay, float duration) {
        // Drops a running slide so two moves do not compete.
        content.clearActions();
        // Example: in a row 300 wide the content starts at x 300, past the right edge, and eases
        // to 0.
        content.setX(getWidth());
        content.addAction(Actions.delay(delay, Actions.moveTo(0, content.getY(), duration, Interpolation.pow2Out)));
    }
}
