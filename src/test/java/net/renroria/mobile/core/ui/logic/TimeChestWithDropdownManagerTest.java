/*
 * Drives a TimeChestWithDropdownManager over a three-entry list whose first entry is skipped,
 * leaving two chests the manager reports at 2 and then 3 remaining seconds. The listener records
 * the whole-second tick, timeout and next-chest callbacks as strings. The chests are fields, so
 * the tests read the state the manager sets on them directly. One test runs the countdown, the
 * moves from chest to chest and the end of the list; the other restores chest states from a
 * TimeChestModel.
 */
package net.renroria.mobile.core.ui.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.core.ui.model.TimeChestModel;

public class TimeChestWithDropdownManagerTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * Shared with the manager, which changes their state in place; restoresCollectStatesFromModel
     * builds two managers over these same objects.
     */
    private final TimeChest first = new TimeChest(2, 100, 0);
    private final TimeChest second = new TimeChest(3, 200, 1);

    private TimeChestWithDropdownManager createManager(TimeChestModel model) {
        TimeChestWithDropdownManager manager = new TimeChestWithDropdownManager();
        // The first entry of the server list is skipped.
        manager.initialize(new ArrayList<TimeChest>(Arrays.asList(new TimeChest(9, 9, 9), first, second)));
        manager.addListener(new TimeChestWithDropdownManager.TimeChestListener() {
            public void onTimeChestInitialized(List<TimeChest> timeChests) {
            }

            // The float overload is left empty, so only whole-second ticks reach events.
            public void onTimeChestTick(float timeLeft, int totalTime) {
            }

            public void onTimeChestTick(int timeInSeconds, int totalTime) {
                events.add("tick " + timeInSeconds);
            }

            public void onTimeChestTimeout(TimeChest current) {
                events.add("timeout " + current.getIndex());
            }

            public void prepareForNextTimeChest(int previousChestIndex, int currentChestIndex) {
                events.add("next " + previousChestIndex + " " + currentChestIndex);
            }
        });
        manager.initializeTimeChests(model);
        return manager;
    }

    @Test
    public void countsDownAndStepsThroughChests() {
        TimeChestWithDropdownManager manager = createManager(new TimeChestModel(1, 2000, false));
        // Ticks before start leave the countdown untouched, so 2 seconds still remain.
        manager.tick(5f);
        assertEquals(2, manager.getRemainingTimeInSecond());

        manager.start();
        // These add up to 2.8 seconds against the 2-second chest and give three events: ticks at 1
        // and 0 seconds left, then the timeout.
        manager.tick(0.5f);
        manager.tick(0.6f);
        manager.tick(1.5f);
        manager.tick(0.1f);
        manager.tick(0.1f);
        assertTrue(first.isTimeEnd());
        assertEquals(Arrays.asList("tick 1", "tick 0", "timeout 0"), events);

        events.clear();
        // Moving on collects the ended chest and makes the next one active with its own 3 seconds.
        manager.nextTimeChest();
        assertTrue(first.isCollected());
        assertTrue(second.isActive());
        assertEquals(3, manager.getRemainingTimeInSecond());

        // Past the last chest the current entry is empty and the active index falls back to 0,
        // while the listener is told -1 as the new index.
        manager.nextTimeChest();
        assertTrue(manager.getCurrent().isEmpty());
        assertEquals(0, manager.getActiveChestIndex());
        manager.start();
        // With nothing left, start and tick give no tick events.
        manager.tick(2f);
        assertEquals(Arrays.asList("next 0 1", "next 1 -1"), events);
    }

    @Test
    public void restoresCollectStatesFromModel() {
        TimeChestWithDropdownManager manager = createManager(new TimeChestModel(2, 0, true));
        assertTrue(first.isCollected());
        assertTrue(second.isActive());
        assertFalse(second.isCollected());
        assertTrue(second.isTimeEnd());
        // A chest ready to collect waits for the user, so ticks do nothing.
        manager.tick(1f);
        assertTrue(events.isEmpty());

        // Chest 0 from the server means all are collected.
        assertTrue(createManager(new TimeChestModel(0, 0, false)).getCurrent().isEmpty());
        // The second manager marked the shared second chest collected.
        assertTrue(second.isCollected());
    }
}
