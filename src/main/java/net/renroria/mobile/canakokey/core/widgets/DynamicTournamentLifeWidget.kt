/*
 * Builds one life widget from LifeWidget.xml per tournament life and lays them out in a row over a
 * placeholder group's area. The placeholder and every widget are made untouchable. updateLife then
 * toggles each widget's enabled and disabled images by comparing its index with the remaining life
 * count.
 */
package net.renroria.mobile.canakokey.core.widgets

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder

class DynamicTournamentLifeWidget(group: Group, stageBuilder: StageBuilder, tournamentLife: Int) {

    private val groupList: ArrayList<Group> = ArrayList()
    private var life: Int = tournamentLife


    init {

        // With zero lives the loop never runs, so the division below is never reached.
        for (i in 0 until life) {
            val lifeGroup = stageBuilder.buildGroup("LifeWidget.xml")
            lifeGroup.name = "life$i"
            lifeGroup.touchable = Touchable.disabled
            // Spread the life groups evenly across the width of the placeholder group
            val areaWidth = group.width / life
            // E.g. width 300 and 3 lives give areaWidth 100; a 60-wide widget gets margin 20, so
            // i=1 sits at group.x+120.
            val areaMargin = (areaWidth - lifeGroup.width) / 2
            lifeGroup.x += group.x + i * areaWidth + areaMargin
            lifeGroup.y += group.y
            // Widgets become siblings of the placeholder, which is why its x and y are added as
            // offsets.
            group.parent.addActor(lifeGroup)
            groupList.add(lifeGroup)
        }
        group.touchable = Touchable.disabled
    }

    fun updateLife(currentLifeCount: Int) {
        // E.g. count 2 of 3 shows lifeEnable on the first two and lifeDisable on the third.
        groupList.forEachIndexed { i, _ ->
            val isVisibleEnabledLifes = i < currentLifeCount
            groupList[i].findActor<Image>("lifeEnable").isVisible = isVisibleEnabledLifes
            groupList[i].findActor<Image>("lifeDisable").isVisible = !isVisibleEnabledLifes
        }
    }
}
