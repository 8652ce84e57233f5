/*
 * Static helpers for the game's UI and networking: a hashed complaint POST request, chat and store
 * price formatting, integer rounding and scaling, and replacing a scene2d button's click handler.
 * The methods share no state apart from one StringBuilder. getFormattedChatMessage overwrites that
 * builder on every call, so only the String it returns lasts.
 */
package net.renroria.mobile.canakokey.core.util;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.canakokey.core.model.ChatMessageModel;

public class CanakUtils {
    /**
     * Cleared and refilled by each getFormattedChatMessage call; callers must keep the returned
     * String, not the builder.
     */
    private static StringBuilder chatMessageBuilder = new StringBuilder();


    public static HttpRequest createComplaintRequest(String domain, String selfUserId, String targetUserId, int categoryIndex, String complaint, List<String> chatArray) {

        long epochTime = System.currentTimeMillis();
        Map<String, String> requestArguments = new HashMap<String, String>();
        requestArguments.put("myUserId", selfUserId);
        requestArguments.put("userId", targetUserId);
        requestArguments.put("categoryId", "" + categoryIndex);
        requestArguments.put("messageTxt", complaint);
        // The chat lines are joined into one string by ModelUtils with a newline separator.
        String chatArrayAsString = ModelUtils.appendStringReverseAndAddSeparator(chatArray, "\n");
        requestArguments.put("chatStr", chatArrayAsString);
        requestArguments.put("t", "" + epochTime);
        String hash = "HASH_SALT_PLACEHOLDER";
        // MD5 of the sender id, the hash constant and the same millisecond timestamp sent as "t";
        // the id and the timestamp also go out as plain fields.
        requestArguments.put("hash", ProtocolUtil.md5(selfUserId + hash + epochTime));
        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpPostRequest.HttpPostRequestBuilder(domain, requestArguments);
        HttpRequest httpComplaintMessage = httpRequestBuilder.build();
        return httpComplaintMessage;
    }

    public static String getFormattedChatMessage(ChatMessageModel message) {
        chatMessageBuilder.delete(0, chatMessageBuilder.length());
        chatMessageBuilder.append(message.getFromUser().getName());
        chatMessageBuilder.append(": ");
        chatMessageBuilder.append(message.getMessage());

        return chatMessageBuilder.toString();
    }

    public static String formatIabPriceWithCurrency(IabItem item) {
        String formattedPrice;
        String priceAmount = item.getPriceAmountActual();
        // With an amount, the price is rebuilt as currency code plus two decimals, e.g. "USD" and
        // "4.5" give "USD4.50"; without one, the store's preformatted market price is used. A
        // non-numeric amount is not caught here, so parseFloat throws.
        if (priceAmount != null) {
            priceAmount = String.format("%.2f", Float.parseFloat(priceAmount));
            String currencyCode = item.getCurrencyCode();
            formattedPrice = currencyCode + priceAmount;
        } else {
            formattedPrice = item.getMarketPrice();
        }
        return formattedPrice;
    }

    public static String getOldPriceFrom(IabItem iab) {
        // A missing item or amount yields an empty string rather than a price.
        if (iab == null || iab.getPriceAmountActual() == null) {
            return "";
        }

        String currencyCode = iab.getCurrencyCode() == null ? "" : iab.getCurrencyCode();
        float price = 0f;
        try {
            price = Float.parseFloat(iab.getPriceAmountActual());
        } catch (NumberFormatException ignored) {
        }
        float discountPercent = iab.getDiscountPercentage();
        // Recovers the pre-discount price by dividing out the discount: 7.50 at 25 percent gives
        // 7.50 × 100/75 = 10.00. At 100 percent the divisor would be zero, so the factor is forced
        // to 1 and the current price is shown. An unparseable amount leaves price at 0, giving
        // "0.00".
        return currencyCode + String.format("%.2f", price * (discountPercent == 100 ? 1 : (100 / (100 - discountPercent))));
    }

    public static int roundToTheNearestMultiple(int numberToRound, int multiple) {
        // Exact halves round down. With multiple 10, 15 has remainder 5, which is not above 5, so
        // the result is 10; 16 gives 20. multiple / 2 is integer division before Math.round, and a
        // multiple of 0 makes % throw ArithmeticException.
        int remainder = numberToRound % multiple;

        if (remainder > Math.round(multiple / 2)) {
            return (numberToRound - remainder) + multiple;
        } else {
            return (numberToRound - remainder);
        }
    }

    /**
     * Gets attribute value from the attribute map. Then multiplies it with the percentage value
     *
     * @param attributeMap : Attribute Map
     * @param attribute    : Required Attribute that has percentage value in the map
     * @param topPercent   : Ratio with which the number will be multiplied.
     * @return Ceil of multiplied result.
     */
    public static int getIntValue(Map<String, String> attributeMap, String attribute, float topPercent) {
        // Float.valueOf throws when the attribute is absent or not numeric. For "41" and 0.25 the
        // product is 10.25, which ceils to 11; "40" gives exactly 10.
        return (int) Math.ceil(Float.valueOf(attributeMap.get(attribute)) * topPercent);
    }

    public static void setClickListener(Button button, ClickListener clickListener) {
        // The listener from getClickListener, which the Button uses for its own press state, is
        // kept. Every other ClickListener is dropped, so the new handler replaces earlier ones
        // instead of stacking on them.
        ClickListener defaultClickListener = button.getClickListener();
        // iterate backwards so removals do not skip the following listener
        for (int i = button.getListeners().size - 1; i >= 0; i--) {
            EventListener listener = button.getListeners().get(i);
            if (listener instanceof ClickListener && !defaultClickListener.equals(listener)) {
                button.removeListener(listener);
            }
        }
        button.addListener(clickListener);
    }
}
