/*
 * Wraps a vertical LinearScroller configured as a wrapping menu that scales and fades its items.
 * build only records sizes and tuning values from the attributes. initializeMenu then builds the
 * scroller from the given actors, names it, and adds it as a child. setListener forwards to that
 * scroller, so it works only after initializeMenu has run.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.core.ui.widget.scroller.LinearScroller;
import net.renroria.mobile.core.ui.widget.scroller.LinearScrollerListener;

public class CanakOkeyMenuWidget extends WidgetGroup implements ICustomWidget {

	/**
	 * Each value stays 0 when its attribute is absent; all except rotateBy are scaled by the
	 * position multiplier.
	 */
	private float width = 0, height = 0 , offset = 0, dragTolerance = 0, rotateBy = 0;
	private Map<String, String> attributeMap;
	
	
	private LinearScroller linearScroller;
	
	

	@Override
	public void build(Map<String, String> valueMap, AssetsInterface assets,
			ResolutionHelper resolutionHelper,
			LocalizationService localizationService) {

		if (valueMap.get("width") != null) {
			// Float.valueOf throws NumberFormatException if the attribute is not a number.
			width = Float.valueOf(valueMap.get("width"));
			width *= resolutionHelper.getPositionMultiplier();
		}

		if (valueMap.get("height") != null) {
			height = Float.valueOf(valueMap.get("height"));
			height *= resolutionHelper.getPositionMultiplier();
		}

		if (valueMap.get("offset") != null) {
			offset = Float.valueOf(valueMap.get("offset"));
			offset *= resolutionHelper.getPositionMultiplier();
		}
		
		if (valueMap.get("dragTolerance") != null) {
			dragTolerance = Float.valueOf(valueMap.get("dragTolerance"));
			dragTolerance *= resolutionHelper.getPositionMultiplier();
		}
		
		if (valueMap.get("rotateBy") != null) {
			rotateBy = Float.valueOf(valueMap.get("rotateBy"));
		}

		// The map is kept so that initializeMenu can read the name attribute later.
		this.attributeMap = valueMap;

	}

	/**
	 * Requires build to have run first, since it reads the stored sizes and the attribute map.
	 */
	public LinearScroller initializeMenu(
			List<Actor> actorList) {
		// Create the builder object
		LinearScroller.LinearScrollerBuilder linearScrollerBuilder = new LinearScroller.LinearScrollerBuilder();

		// Add list of actors to builder.
		LinearScroller linearScroller = linearScrollerBuilder.actors(actorList)
				// Animate the selected actor.
				.animateSelected(true)
				// Vertical layout.
				.vertical()
				// Set the visible count of actors.
				.visibleActorCount(5)
				// Set the size of the widget.
				.size(width, height)
				// Enable scaling.
				.isScaling(true)
				// Set the scale factor.
				.scaleFactor(0.6f)
				// Enable fading.
				.isFading(true)
				// Set the fade factor.
				.fadeFactor(0.5f)
				// Enable wrapping.
				.wrap(true)
				// Set off-set.
				.offSet(offset)
				
				.dragTolerance(dragTolerance)
				
				.rotateBy(rotateBy)
				
				// Build the object.
				.build();
		
		// The scroller and this wrapper both take the name attribute.
		linearScroller.setName(attributeMap.get("name"));
		this.linearScroller = linearScroller;
		this.setName(attributeMap.get("name"));
		this.addActor(linearScroller);
		
		return linearScroller;
	}

	
	public void setListener(LinearScrollerListener listener)
	{
		// Throws NullPointerException if called before initializeMenu, because linearScroller is
		// still null then.
		linearScroller.setListener(listener);
	}

}
