/*
 * Checks how DailyBonusModel.buildDailyBonus reads a daily bonus JSON object. The daily table is
 * required, and fields that are missing or null fall back to defaults.
 */
package net.renroria.mobile.canakokey.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class DailyBonusModelTest {

    @Test
    public void readsFiveDaysDefaultsMissingNumbersAndSkipsANullAd() throws Exception {
        // The daily table skips day 4 and has no min level, and admob is JSON null.
        DailyBonusModel model = DailyBonusModel.buildDailyBonus(new JSONObject("{\"sequence\":3,\"total_bonus\":1500,"
                + "\"bonus_rate\":50,\"total_bonus_everday\":{\"1\":500,\"2\":1000,\"3\":1500,\"5\":3000},\"admob\":null}"));
        assertEquals(3, model.getSequence());
        assertEquals(1500, model.getTotalBonus());
        assertEquals(50, model.getBonusRate());
        assertEquals(0, model.getMinLevel());
        // The missing day 4 becomes 0 in place, so the list stays five days long and index i is
        // day i+1.
        assertEquals(Arrays.asList(500L, 1000L, 1500L, 0L, 3000L), model.getAllBonuses());
        assertNull(model.getAdmobDataModel());
    }

    @Test(expected = JSONException.class)
    public void theDailyTableIsRequired() throws Exception {
        // Without total_bonus_everday, building throws instead of returning a partial model.
        DailyBonusModel.buildDailyBonus(new JSONObject("{\"sequence\":1}"));
    }
}
