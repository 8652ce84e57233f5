package net.renroria.mobile.core.ui.widget.action;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Moves a long from start to end over the action's duration, like FloatAction does for floats.
 */
public class LongAction extends TemporalAction {
    private long start, end;
    private long value;

    public LongAction(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    protected void begin() {
        value = start;
    }

    @Override
    protected void update(float percent) {
        if (percent == 0) {
            value = start;
        } else if (percent == 1) {
            value = end;
        } else {
            value = start + (long) ((end - start) * (double) percent);
        }
    }

    public long getValue() {
        return value;
    }
}
