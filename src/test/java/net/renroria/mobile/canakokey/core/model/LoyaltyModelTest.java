/*
 * Checks that loyalty program data is parsed and queried correctly. LoyaltyInfoModel reads user
 * types, prize packages and purchase bonus tables. UserLoyaltyModel reads one user's purchase and
 * type-change state. The helper info varies only the user type list, so one test can check the
 * rule that exactly three types are required.
 */
package net.renroria.mobile.canakokey.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;

public class LoyaltyModelTest {

    /**
     * Three user types whose minimum points are 0, 1000 and 5000.
     */
    private static final String USER_TYPES = "[{\"type\":0,\"name\":\"Plus\",\"min\":0},"
            + "{\"type\":13,\"name\":\"Elite\",\"min\":1000},{\"type\":17,\"name\":\"VIP\",\"min\":5000}]";

    private static LoyaltyInfoModel info(String userTypes) throws Exception {
        LoyaltyInfoModel model = new LoyaltyInfoModel();
        // Prize packages sit at 100, 500 and 1000 bonus points. The purchase bonus table gives
        // chip levels 50000 and 225000 one prize for type 13 and one for type 0.
        model.update(new JSONObject("{\"loyalty_info\":{\"user_types\":" + userTypes + ","
                + "\"prize_chip_packages\":[{\"bonus\":100,\"chips\":1},{\"bonus\":500,\"chips\":2},{\"bonus\":1000,\"chips\":3}],"
                + "\"bonus_values\":{\"purchase\":[{\"type\":13,\"data\":{\"50000\":5,\"225000\":10}},"
                + "{\"type\":0,\"data\":{\"50000\":2,\"225000\":4}}]}}}"));
        return model;
    }

    @Test
    public void prizeProgressThresholdsAndBonusTable() throws Exception {
        LoyaltyInfoModel model = info(USER_TYPES);
        // 50 points is 50 short of 100. 600 points is 400 short of 1000. At 1000, no prize
        // remains, so the method returns -1.
        assertEquals(50, model.getNextPrizeRemaining(50));
        assertEquals(400, model.getNextPrizeRemaining(600));
        assertEquals(-1, model.getNextPrizeRemaining(1000));
        // 99 points is below the first prize, so the index is -1. 600 points passes only 100 and
        // 500, so the index is 1.
        assertEquals(-1, model.getCurrentPrizeIndex(99));
        assertEquals(1, model.getCurrentPrizeIndex(600));
        // The threshold of a type is the minimum of the type after it: type 13 gives 5000 and type
        // 0 gives 1000.
        assertEquals(5000, model.getThreshold(13));
        assertEquals(1000, model.getThreshold(0));
        assertEquals("VIP", model.getType(17));
        // Entry 1 is chip level 225000. Its elite prize comes from type 13 (10) and its plus prize
        // from type 0 (4).
        assertEquals(225000, model.getBonuses().get(1).getChipLevel());
        assertEquals(10, model.getBonuses().get(1).getElitePrize());
        assertEquals(4, model.getBonuses().get(1).getPlusPrize());
    }

    @Test
    public void exactlyThreeUserTypesAreRequired() throws Exception {
        try {
            // With a single user type, update throws.
            info("[{\"type\":0,\"name\":\"Plus\",\"min\":0}]");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void userInfoKeepsTheNewPurchaseAndTypeChangeApart() throws Exception {
        UserLoyaltyModel user = new UserLoyaltyModel();
        // The total bonus of 150 already includes the new purchase's 50.
        user.update(new JSONObject("{\"user_info\":{\"type\":13,\"bonus\":150,\"total_amount\":20,"
                + "\"earn_bonus_info\":{\"bonus\":50,\"chips\":9000,\"transaction_amount\":4.99,\"type\":\"chips\"},"
                + "\"type_change\":true,\"type_change_info\":{\"new_type\":13,\"old_type\":0},"
                + "\"seen_info_popup\":false,\"last_month_prize_info\":null}}"));
        assertTrue(user.isNewBuy());
        // 150 minus the new purchase's 50 gives 100 before the new buy.
        assertEquals(100, user.getCurrentBonusBeforeNewBuy());
        assertEquals(9000, user.getNewBuyChips());
        assertTrue(user.isTypeChanged());
        // last_month_prize_info is null, so no month-end state is reported.
        assertFalse(user.isMonthEnd());
        user.resetNewBuy();
        // After resetNewBuy, the current bonus is the full 150 again.
        assertEquals(150, user.getCurrentBonusBeforeNewBuy());
    }
}
