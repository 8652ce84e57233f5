/*
 * Runs a libGDX FloatAction with the given duration and interpolation and hands each interpolated
 * value to a callback. This lets any float property be animated without a dedicated action class.
 */
package net.renroria.mobile.core.ui.widget.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;

public class FloatUpdateAction extends FloatAction {

    private FloatUpdate updateFunc;

    public FloatUpdateAction(float start, float end, float duration, Interpolation interpolation, FloatUpdate updateFunc) {
        super(start, end);
        setDuration(duration);
        setInterpolation(interpolation);

        this.updateFunc = updateFunc;

    }

    @Override
    protected void update(float percent) {
        super.update(percent);
        // updateFunc must be non-null; it receives the value the base class has just computed.
        updateFunc.update(getValue());
    }

    public abstract static class FloatUpdate {
        public abstract void update(float value);
    }

}
