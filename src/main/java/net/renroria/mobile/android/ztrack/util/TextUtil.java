package net.renroria.mobile.android.ztrack.util;

public class TextUtil {

    /**
     * Reads a store price such as "4.99", "₺12,99" or "1.234,56": everything but digits and
     * separators is dropped and the last separator is the decimal point. Unreadable gives 0.
     */
    public static float convertPriceStringToFloat(String price) {
        if (price == null) {
            return 0f;
        }
        String number = price.replaceAll("[^0-9.,]", "").replace(',', '.');
        int decimalPoint = number.lastIndexOf('.');
        if (decimalPoint >= 0) {
            number = number.substring(0, decimalPoint).replace(".", "") + number.substring(decimalPoint);
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
