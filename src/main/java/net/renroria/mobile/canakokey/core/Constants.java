/*
 * Holds shared game constants: the default language keys, the bot's display name, a deep-link key,
 * chip and player-name colors, and a list of time chest entries filled once in a static block.
 */
package net.renroria.mobile.canakokey.core;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.core.ui.logic.TimeChest;

public class Constants {

    public static final String[] DEFAULT_LANGUAGE_KEYS = { "en", "de", "tr" };

    public static String BOT_NAME = "Bilgisayar";

    /**
     * The static block below fills this list in index order. Index 0 uses the boolean constructor,
     * and each later entry passes three ints whose last value counts up from 0.
     */
    public static List<TimeChest> TIME_CHEST_ITEMS = new ArrayList<TimeChest>();

    public static String DEEP_LINK_JSON = "deepLinkJson";

    static {
        TIME_CHEST_ITEMS.add(new TimeChest(true));                  //0
        TIME_CHEST_ITEMS.add(new TimeChest(300, 100, 0));           //1
        TIME_CHEST_ITEMS.add(new TimeChest(600, 250, 1));           //2
        TIME_CHEST_ITEMS.add(new TimeChest(1200, 500, 2));          //3
        TIME_CHEST_ITEMS.add(new TimeChest(2700, 1000, 3));         //4
        TIME_CHEST_ITEMS.add(new TimeChest(5400, 2500, 4));         //5
        TIME_CHEST_ITEMS.add(new TimeChest(7200, 5000, 5));         //6
    }
    /**
     * Color.valueOf parses a hex RGB string, so these two colors are built once when the class
     * loads.
     */
    public static final Color DEFAULT_CHIP_COLOR_LOBBY = Color.valueOf("98d900");
    public static final Color DEFAULT_CHIP_COLOR_BOARD = Color.valueOf("30f326");
    public static final Color PLUS_CHIP_COLOR = Color.WHITE;
    public static final Color PLUS_PLAYERNAME_COLOR = Color.BLACK;
}
