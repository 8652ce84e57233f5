// Stand-in for the maker's screen library: hands a list widget one actor per item, reusing the actor it had.
package net.renroria.libgdx.stagebuilder.core.widgets.listwidget;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;

public abstract class ListWidgetAdapter<T> {

    public interface DataSetObserver {
        void onDataSetChanged(boolean resetPosition);
    }

    protected StageBuilder stageBuilder;
    protected List<T> items;
    private DataSetObserver dataSetObserver;

    public ListWidgetAdapter(StageBuilder stageBuilder) {
        this.stageBuilder = stageBuilder;
    }

    public void initialize(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns the actor showing the item at the position; actor is the one shown there before, or null.
     */
    public abstract Actor getActor(int position, Actor actor);

    /**
     * The list widget showing this adapter rebuilds itself through the observer.
     */
    public void setDataSetObserver(DataSetObserver dataSetObserver) {
        this.dataSetObserver = dataSetObserver;
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(false);
    }

    /**
     * With resetPosition the list scrolls back to its first item.
     */
    public void notifyDataSetChanged(boolean resetPosition) {
        if (dataSetObserver != null) {
            dataSetObserver.onDataSetChanged(resetPosition);
        }
    }
}
