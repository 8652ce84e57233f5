// Stand-in for the maker's screen library: a vertically scrolling list of its adapter's actors, placed by the layout.
package net.renroria.libgdx.stagebuilder.core.widgets.listwidget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;

public class ListWidget extends WidgetGroup implements ICustomWidget {
    protected final VerticalGroup list = new VerticalGroup();
    protected final ScrollPane scrollPane = new ScrollPane(list);
    protected ListWidgetAdapter adapter;

    public ListWidget() {
        list.fill();
        scrollPane.setScrollingDisabled(true, false);
        addActor(scrollPane);
    }

    @Override
    public void build(Map<String, String> attributeMap, AssetsInterface assets, ResolutionHelper resolutionHelper,
                      LocalizationService localizationService) {
        setSize(getWidth() * resolutionHelper.getSizeMultiplier(), getHeight() * resolutionHelper.getSizeMultiplier());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        scrollPane.setSize(getWidth(), getHeight());
    }

    /**
     * The list is rebuilt whenever the adapter notifies a change; the adapter may get its items
     * later.
     */
    public void setListAdapter(ListWidgetAdapter adapter) {
        this.adapter = adapter;
        adapter.setDataSetObserver(new ListWidgetAdapter.DataSetObserver() {
            @Override
            public void onDataSetChanged(boolean resetPosition) {
                refresh();
                if (resetPosition) {
                    scrollPane.layout();
                    scrollPane.setScrollY(0);
                    scrollPane.updateVisualScroll();
                }
            }
        });
        if (adapter.getItems() != null) {
            refresh();
        }
    }

    /**
     * Rebuilds the list from the adapter, reusing the actors it already has.
     */
    private void refresh() {
        SnapshotArray<Actor> old = new SnapshotArray<Actor>(list.getChildren());
        list.clearChildren();
        for (int i = 0; i < adapter.getCount(); i++) {
            Actor actor = adapter.getActor(i, i < old.size ? old.get(i) : null);
            if (actor != null) {
                list.addActor(actor);
            }
        }
    }
}
