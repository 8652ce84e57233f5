/*
 * Feeds the list widget: getCount and getActor cover the messages plus the optional spacer row.
 * getActor reuses the actor it is handed when its kind fits and otherwise builds a button from the
 * sample file. The spacer's height is copied from the last built button, so a spacer made before
 * any button exists has height 0. Toggling the spacer notifies the list; updateItem does not.
 */
package net.renroria.mobile.canakokey.core.chat;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.widgets.listwidget.ListWidgetAdapter;
import net.renroria.mobile.android.log.Logger;

/**
 * Quick messages of the draggable list, one {@link EditableQuickMessageButton} each. While the send
 * group shows, an empty row follows the messages, so the last message is not hidden under the send
 * group; it is not one of the items.
 */
public class DraggableQuickMessageAdapter extends ListWidgetAdapter<String> {

    private final Logger log;
    private final String sampleFilename;
    private final String sendMessageButtonId;
    private final String textFieldId;
    private final String smallEditButtonId;
    private EditableQuickMessageButton.EditableQuickMessageListener listener;
    private float emptyActorHeight;
    private boolean hasEmptyActorAtTheEnd;

    public DraggableQuickMessageAdapter(StageBuilder stageBuilder, Logger log, String sampleFilename,
                                        String sendMessageButtonId, String textFieldId, String smallEditButtonId) {
        super(stageBuilder);
        this.log = log;
        this.sampleFilename = sampleFilename;
        this.sendMessageButtonId = sendMessageButtonId;
        this.textFieldId = textFieldId;
        this.smallEditButtonId = smallEditButtonId;
    }

    public void setListener(EditableQuickMessageButton.EditableQuickMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(List<String> messages) {
        // Copies the list, so updateItem never writes into the caller's list.
        super.initialize(new ArrayList<String>(messages));
        addEmptyActorAtTheEnd();
    }

    @Override
    public int getCount() {
        // Example: three messages with the spacer on give 4, and position 3 is the spacer.
        return items.size() + (hasEmptyActorAtTheEnd ? 1 : 0);
    }

    @Override
    public Actor getActor(int position, Actor actor) {
        if (position == items.size()) {
            // A recycled button cannot serve as the spacer; a recycled plain actor is reused as it
            // is, keeping the height it was made with.
            if (actor == null || actor instanceof EditableQuickMessageButton) {
                actor = new Actor();
                actor.setHeight(emptyActorHeight);
            }
            return actor;
        }
        if (!(actor instanceof EditableQuickMessageButton)) {
            try {
                Group content = stageBuilder.buildGroup(sampleFilename);
                EditableQuickMessageButton button = new EditableQuickMessageButton(content, sendMessageButtonId, textFieldId, smallEditButtonId);
                button.setListener(listener);
                // Every new button resets the spacer height, so the spacer is one row tall.
                emptyActorHeight = button.getHeight();
                actor = button;
            } catch (Exception e) {
                log.e("DraggableQuickMessageAdapter: unable to build quick message button.");
                return null;
            }
        }
        ((EditableQuickMessageButton) actor).setMessage(items.get(position));
        return actor;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    public void updateItem(int position, String message) {
        // Changes the data only, with no notify: the edited button already shows the new text
        // itself.
        items.set(position, message);
    }

    public void addEmptyActorAtTheEnd() {
        if (!hasEmptyActorAtTheEnd) {
            hasEmptyActorAtTheEnd = true;
            notifyDataSetChanged();
        }
    }

    public void removeEmptyActorAtTheEnd() {
        if (hasEmptyActorAtTheEnd) {
            hasEmptyActorAtTheEnd = false;
            notifyDataSetChanged();
        }
    }
}
