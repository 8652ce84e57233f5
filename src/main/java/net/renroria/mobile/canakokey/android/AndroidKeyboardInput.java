/*
 * Bridges the Android soft keyboard to the game. Show and hide run their work on the UI thread,
 * and text updates, Done and cancel reach the listener through Gdx.app.postRunnable. The editing
 * flag marks an open session. It is cleared while text is set by code, so setText sends no
 * onUpdate, and cleared before onFinish or onCancel, so a session sends at most one of the two.
 */
package net.renroria.mobile.canakokey.android;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.input.KeyboardInputInterface;

/**
 * Reads the soft keyboard through a one-pixel EditText added to the Activity's content. The
 * listener is called on the libGDX thread.
 */
public class AndroidKeyboardInput implements KeyboardInputInterface {

    private final Activity activity;
    private final View gameView;
    /**
     * Created on the first show and reused afterwards, so it is added to the content view only
     * once.
     */
    private EditText editText;
    private KeyboardInputInterfaceListener listener;
    /**
     * Read and written only in UI-thread callbacks: the posted Runnables, the TextWatcher and the
     * editor action listener.
     */
    private boolean editing;

    public AndroidKeyboardInput(Activity activity, View gameView) {
        this.activity = activity;
        this.gameView = gameView;
    }

    @Override
    public void setListener(KeyboardInputInterfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void showNumericKeyboardInput(final String initialText, final boolean secure) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editText == null) {
                    createEditText();
                }
                // Cleared so that setText below is not reported to the listener as a user edit
                // through afterTextChanged.
                editing = false;
                // Example: secure=true gives TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD,
                // so the digits are masked. secure=false gives plain number input.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | (secure ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0));
                editText.setText(initialText);
                // Puts the cursor after the initial text, so typing appends to it.
                editText.setSelection(editText.length());
                editing = true;
                // Focus must be on the field before showSoftInput, or the keyboard has nothing to
                // attach to.
                editText.requestFocus();
                getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void hideKeyboardInput() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide that comes before any show does nothing.
                if (editText == null) {
                    return;
                }
                // Only an open session reports onCancel, with the current text. After Done,
                // editing is already false, so the hide that onEditorAction starts sends nothing
                // more.
                if (editing) {
                    editing = false;
                    notifyListener(editText.getText().toString(), false);
                }
                getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // Gives focus back to the game view, so key input goes to it again.
                gameView.requestFocus();
            }
        });
    }

    private void createEditText() {
        editText = new EditText(activity);
        // DONE supplies the action handled below. NO_EXTRACT_UI stops the full-screen extract
        // editor from covering the game.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is copied into a String on the UI thread before posting, because the
                // Editable can change before the game thread runs.
                if (editing) {
                    final String text = s.toString();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the task runs on the game thread, so one
                            // replaced in the meantime gets the update.
                            if (listener != null) {
                                listener.onUpdate(text);
                            }
                        }
                    });
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any other action, or when no session is open, leaves the
                // event to default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE || !editing) {
                    return false;
                }
                editing = false;
                notifyListener(v.getText().toString(), true);
                // hideKeyboardInput posts to the UI thread, so the keyboard hides after this
                // callback returns.
                hideKeyboardInput();
                return true;
            }
        });
        // A 1x1 layout keeps the field almost invisible while it can still take focus and keyboard
        // input.
        activity.addContentView(editText, new FrameLayout.LayoutParams(1, 1));
    }

    private void notifyListener(final String text, final boolean finished) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the result is dropped.
                if (listener == null) {
                    return;
                }
                if (finished) {
                    listener.onFinish(text);
                } else {
                    listener.onCancel(text);
                }
            }
        });
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
