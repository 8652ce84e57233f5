/*
 * Formats numbers, names and text for display. It handles chip amounts with K, M or B suffixes and
 * two truncated decimals, grouped integers, prices with dot grouping and comma decimals, names
 * shortened to initials, word-wrapped text and hh:mm:ss times. The static block sets the shared
 * separator symbols once, and these are used whenever a caller passes no locale; a given locale
 * supplies its own separators instead. The other helpers check for blank text, join lists and
 * clear a StringBuilder for reuse.
 */
package net.renroria.mobile.android.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class TextUtils {

    private static String SHORT_NAME_DELIMITER = " ";

    /**
     * Starts from the default locale's symbols; the static block below then overrides the grouping
     * and decimal separators.
     */
    private final static DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());

    static {
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormatSymbols.setDecimalSeparator(',');
    }

    /**
     * Declared after the static block, so the separators are already swapped when this format is
     * built. 1234.5 formats as 1.234,50.
     */
    public static final DecimalFormat decimalFormatForPrice = new DecimalFormat("#,##0.00", decimalFormatSymbols);

    /**
     * Requires at least one character before an @, then a dot with at least one character on each
     * side of it.
     */
    private static final Pattern validEmailPattern = Pattern.compile("^.+@.+\\..+$");

    /**
     * One shared Chips instance, held in its reset state.
     */
    private static final Chips CHIPS_FORMATTER = new Chips().reset();

    public static String formatChipsWithDolarSymbol(long chips) {
        return formatChipsWithDolarSymbol(chips, null);
    }

    public static String formatChipsWithDolarSymbol(long chips, Locale locale) {
        return "$".concat(formatChips(chips, false, true, false, false, locale));
    }

    public static String formatChipsWithBillionAndDolarSymbol(long chips) {
        return "$".concat(formatChips(chips, true, true, false, false, null));
    }

    public static String formatChips(long chips) {
        return formatChips(chips, false, true, false, false, null);
    }

    /**
     * Divides by the largest enabled unit the amount reaches and keeps the next two digits of the
     * remainder, truncated. For 2,345,678 with millions, decimal is 345678 / 10000 = 34 and the
     * floor is 2, giving 2,34 M with the default symbols. 1,050,000 gives 1,05 M, and 1,999,999
     * gives 1,99 M, not 2 M.
     */
    private static String formatChips(long chips, boolean withBillion, boolean withMillion, boolean withThousand, boolean trimZeros, Locale locale) {
        String formattedChips;

        if (chips == 0) {
            formattedChips = "0";
        } else {
            long flooredValue = chips;
            boolean isThousand = false;
            boolean isMillion = false;
            boolean isBillion = false;
            long decimal = 0;
            // Equals 100, meaning two decimal places: the remainder is divided by unit / 100.
            long decimalCoefficient = (long) Math.pow(10, 2);

            final int oneBillion = 1000000000;
            final int oneMillion = 1000000;
            final int oneThousand = 1000;

            if (withBillion && flooredValue >= oneBillion) {
                decimal = flooredValue % oneBillion;
                decimal = decimal / (oneBillion / decimalCoefficient);
                flooredValue = flooredValue / oneBillion;
                isBillion = true;
            } else if (withMillion && flooredValue >= oneMillion) {
                decimal = flooredValue % oneMillion;
                decimal = decimal / (oneMillion / decimalCoefficient);
                flooredValue = flooredValue / oneMillion;
                isMillion = true;
            } else if (withThousand && flooredValue >= oneThousand) {
                decimal = flooredValue % oneThousand;
                decimal = decimal / (oneThousand / decimalCoefficient);
                flooredValue = flooredValue / oneThousand;
                isThousand = true;
            }

            // With a suffix, this branch is reached only when the quotient itself has four or more
            // digits: with billions off, 1,234,000,000 gives 1234 M and no decimals. Without a
            // suffix the value gets grouping dots, so 999,999 becomes 999.999.
            if (flooredValue >= oneThousand) {
                if (isMillion || isBillion || isThousand) {
                    formattedChips = String.valueOf(flooredValue);
                } else {
                    formattedChips = formatChipsWithDot(flooredValue, locale);
                }
            } else {
                if (decimal != 0) {
                    char decimalSeparator;

                    // No locale means the shared symbols, whose decimal separator is a comma.
                    if(locale == null) {
                        decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
                    } else {
                        decimalSeparator = new DecimalFormatSymbols(locale).getDecimalSeparator();
                    }

                    // Pads to two digits, so a decimal of 5 prints as 05.
                    if (decimal < 10) {
                        formattedChips = String.valueOf(flooredValue) + decimalSeparator + "0" + String.valueOf(decimal);
                    } else {
                        // With trimZeros, a decimal of 50 prints as 5, so 1,500,000 gives 1,5 M.
                        if (trimZeros && decimal % 10 == 0) {
                            decimal /= 10;
                        }
                        formattedChips = String.valueOf(flooredValue) + decimalSeparator + String.valueOf(decimal);
                    }
                } else {
                    formattedChips = String.valueOf(flooredValue);
                }
            }
            if (isThousand) {
                formattedChips += " K";
            } else if (isMillion) {
                formattedChips += " M";
            } else if (isBillion) {
                formattedChips += " B";
            }
        }
        return formattedChips;
    }

    public static String formatChipsWithDot(long chips) {
        return formatChipsWithDot(chips, null);
    }

    public static String formatChipsWithDot(long chips, Locale locale) {
        DecimalFormatSymbols dfs = decimalFormatSymbols;

        if(locale != null) {
            dfs = new DecimalFormatSymbols(locale);
        }

        // A long has no fraction digits, so only grouping shows: 1234567 becomes 1.234.567 with
        // the shared symbols.
        DecimalFormat myFormatter = new DecimalFormat("#,###.###",dfs);
        String output = myFormatter.format(chips);
        return output;
    }

    public static String formatItemPrice(double price) {
        return TextUtils.decimalFormatForPrice.format(price);
    }

    public static String getShortName(String fullName) {
        return getShortName(fullName, true);
    }

    public static String getShortNameWithMiddleNames(String fullName) {
        return getShortName(fullName, false);
    }

    /**
     * Trims the name, splits it at the first space into a leading name and the rest, and passes
     * both on. A name with no space comes back trimmed, and null returns null.
     */
    public static String getShortName(String fullName, boolean disableMiddleName) {
        if (fullName == null) {
            return null;
        }

        String shortName = fullName.trim();
        int firstSpace = shortName.indexOf(SHORT_NAME_DELIMITER);
        if (firstSpace != -1) {
            shortName = getShortName(shortName.substring(0, firstSpace), shortName.substring(firstSpace + 1, shortName.length()), disableMiddleName);
        }
        return shortName;
    }

    /**
     * Turns each space-separated word of fullName into an initial followed by a dot. For Ann and
     * Bea Cole, it gives Ann C. when disableMiddleName is true and Ann B. C. otherwise, and a
     * blank or null userName leaves only the initials. A null fullName returns userName untouched,
     * and a fullName with no words returns the trimmed userName.
     */
    public static String getShortName(String userName, String fullName, boolean disableMiddleName) {
        String shortName = userName;
        if (fullName != null) {
            if (userName == null) {
                shortName = null;
            } else {
                shortName = userName.trim();
            }

            fullName = fullName.trim();
            StringTokenizer tokenizer = new StringTokenizer(fullName, SHORT_NAME_DELIMITER);

            if (tokenizer.countTokens() >= 1) {
                String token = null;
                StringBuilder obfuscatedLastNames = new StringBuilder();

                while (tokenizer.hasMoreTokens()) {
                    token = tokenizer.nextToken();
                    obfuscatedLastNames.append(token.charAt(0)).append('.');
                    if (tokenizer.hasMoreElements()) {
                        obfuscatedLastNames.append(SHORT_NAME_DELIMITER);
                    }
                }

                String userNamePart = isNullOrEmpty(shortName) ? "" : (shortName + SHORT_NAME_DELIMITER);
                // token holds the last word here, so the short form keeps only the final initial.
                shortName = userNamePart + (disableMiddleName ? ((token.charAt(0)) + ".") : obfuscatedLastNames.toString());
            }
        }
        return shortName;
    }

    /**
     * Returns s unchanged when it fits within charLimit. Otherwise it rejoins the words with
     * spaces, counts word lengths (plus each space if countSpace) and breaks the line once the
     * count reaches charLimit, so a line can run past the limit by its last word. With limit 4 and
     * no space counting, aa bb cc dd becomes aa bb, a newline, then cc dd.
     */
    public static String wrapText(String s, int charLimit, boolean countSpace) {
        if (s.length() > charLimit) {
            StringBuilder sb = new StringBuilder();
            // Splits on each single whitespace character, so consecutive spaces produce empty
            // words.
            String[] words = s.split("\\s");
            int counter = 0;
            String word = null;
            for (int i = 0; i < words.length; i++) {
                word = words[i];
                counter += word.length();
                sb.append(word);
                if (counter >= charLimit) {
                    // No newline after the final word.
                    if (i != words.length - 1) {
                        sb.append("\n");
                    }
                    counter = 0;
                } else {
                    sb.append(" ");
                    if (countSpace) {
                        counter++;
                    }
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Wraps like wrapText and counts only word lengths. It stops at the first word of length
     * charLimit or more, cutting it to charLimit - 3 characters plus .... It also stops with ...
     * right after the first word written on row rowLimit. With limit 4 and two rows, aa bb cc dd
     * becomes aa bb, a newline, then cc ..., with a space after each kept word.
     */
    public static String wrapTextAndTrimRow(String s, int charLimit, int rowLimit) {
        if (s.length() > charLimit) {
            StringBuilder sb = new StringBuilder();
            String[] words = s.split("\\s");
            int counter = 0;
            int row = 1;
            for (String word : words) {
                counter += word.length();
                if (word.length() >= charLimit) {
                    word = word.substring(0, charLimit - 3);
                    sb.append(word).append("...");
                    break;
                }

                sb.append(word).append(" ");
                if (row == rowLimit) {
                    sb.append("...");
                    break;
                }
                if (counter >= charLimit) {
                    sb.append("\n");
                    counter = 0;
                    row++;
                }
            }
            s = sb.toString();
        }
        return s;
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty.
        return str == null || "".equals(str.replaceAll("\\s", ""));
    }

    /**
     * Empties the builder in place and returns the same instance so callers can chain appends.
     */
    public static StringBuilder reuseStringBuilder(StringBuilder stringBuilder) {
        stringBuilder.delete(0, stringBuilder.length());
        return stringBuilder;
    }

    /**
     * A null list or separator gives null, and an empty list gives an empty string. Otherwise the
     * items are joined in list order, so [a, b, c] with a comma gives a,b,c.
     */
    public static String join(List<String> list, String separator) {
        if (list == null || separator == null) {
            return null;
        } else if (list.isEmpty()) {
            return "";
        } else {
            int listSize = list.size();
            if (listSize == 1) {
                return list.get(0);
            }
            StringBuilder stringBuilder = new StringBuilder(list.get(0));
            for (int i = 1; i < listSize; ++i) {
                stringBuilder.append(separator).append(list.get(i));
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Negative input is treated as 0. Hours appear only when nonzero and do not wrap at 24: 125
     * gives 02:05, and 3725 gives 01:02:05.
     */
    public static String formatSeconds(int secs) {
        if (secs < 0) {
            secs = 0;
        }
        String remainingTimeText;

        long seconds = ((long) secs) % 60;
        long minutes = (((long) secs) / 60) % 60;
        long hours = (((long) secs) / 60) / 60;

        if (hours == 0) {
            remainingTimeText = String.format("%02d:%02d", minutes, seconds);
        } else {
            remainingTimeText = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }

        return remainingTimeText;

    }

    /**
     * Holds chip formatting options. The private constructor leaves creation to the enclosing
     * class, as with CHIPS_FORMATTER.
     */
    public static class Chips {
        private long chips;
        private boolean withDollarSign;
        private boolean withBillion;
        private boolean withMillion;
        private boolean withThousand;
        private Locale locale;
        private boolean trimZeros;

        private Chips() {
        }

        /**
         * Restores every option to zero, false or null and returns this for chaining.
         */
        Chips reset() {
            chips = 0;
            withDollarSign = false;
            withBillion = false;
            withMillion = false;
            withThousand = false;
            locale = null;
            trimZeros = false;

            return this;
        }
    }
}
