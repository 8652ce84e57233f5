/*
 * Animates a number shown in a Label. On each update it reads the value from the base action and
 * formats it with the optional formatter, or as plain decimal text when there is none. It then
 * writes that text to the label.
 */
package net.renroria.mobile.core.ui.widget.action;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/*
 * Basic long animation chip label
 */
public class ChipLabelAnimation extends LongAction {
    private StringBuilder sb;
    private ChipFormatterInterface chipFormatter;

    public ChipLabelAnimation(long startChips, long endChips, float duration) {
        super(startChips, endChips);
        setDuration(duration);
        sb = new StringBuilder(20);
    }

    public ChipLabelAnimation(long startChips, long endChips, float duration, ChipFormatterInterface chipFormatter) {
        this(startChips, endChips, duration);
        this.chipFormatter = chipFormatter;
    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // The builder is reused, so it is emptied first. If the actor is not a Label, the base
        // value still advances but no text is written.
        sb.delete(0, sb.length());
        if (actor instanceof Label) {
            if (chipFormatter == null) {
                sb.append(getValue());
            } else {
                sb.append(chipFormatter.format(getValue()));
            }
            ((Label) actor).setText(sb.toString());
        }
    }

    public interface ChipFormatterInterface {
        String format(long value);
    }
}
