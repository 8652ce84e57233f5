/*
 * Defines the lobby table filters: bet-range choices, each with an index, plus minimum and maximum
 * bet bounds held in two private enums looked up by name. The index from
 * FilterBetRange.getFilterIndex is the number used to build the "FILTER_n" names, so all three
 * enums must stay aligned.
 */
package net.renroria.mobile.canakokey.core.util;

public class FilterUtils {
    public enum FilterTableType {ALL, SINGLE, TEAM}

    public enum FilterBetRange {
        FILTER_ANY(0), FILTER_250_2500(1), FILTER_2500_10K(2), FILTER_10K_50K(3), FILTER_50K_250K(4), FILTER_250K_5M(5), FILTER_5M_500M(6);
        private int filterIndex;

        FilterBetRange(int i) {
            filterIndex = i;
        }

        public int getFilterIndex() {
            return filterIndex;
        }
    }


    private static enum FilterMinValues {
        FILTER_0(0), FILTER_1(250), FILTER_2(2500), FILTER_3(10000), FILTER_4(50000), FILTER_5(250000), FILTER_6(5000000);
        private long value;

        FilterMinValues(long v) {
            value = v;
        }
    }

    private static enum FilterMaxValues {
        /**
         * FILTER_0 uses Long.MAX_VALUE so the "any" filter has no upper bound.
         */
        FILTER_0(Long.MAX_VALUE), FILTER_1(2500), FILTER_2(10000), FILTER_3(50000), FILTER_4(250000), FILTER_5(5000000), FILTER_6(500000000);
        private long value;

        FilterMaxValues(long v) {
            value = v;
        }
    }

    public static long getFilterMax(int filterIndex) {
        // The constant is found by building its name, so an index outside 0–6 makes valueOf throw
        // IllegalArgumentException.
        return FilterMaxValues.valueOf("FILTER_" + filterIndex).value;
    }

    public static long getFilterMin(int filterIndex) {
        return FilterMinValues.valueOf("FILTER_" + filterIndex).value;
    }

    /**
     * Picks a starting range from the player's chips and never returns FILTER_ANY. For example,
     * 150000 chips is below 200000, giving the 2500–10K range, index 2.
     */
    public static int getDefaultFilterIndex(long totalChips) {
        FilterBetRange range;
        if (totalChips < 50000)
            range = FilterBetRange.FILTER_250_2500;
        else if (totalChips < 200000)
            range = FilterBetRange.FILTER_2500_10K;
        else if (totalChips < 1000000)
            range = FilterBetRange.FILTER_10K_50K;
        else if (totalChips < 5000000)
            range = FilterBetRange.FILTER_50K_250K;
        else if (totalChips < 100000000)
            range = FilterBetRange.FILTER_250K_5M;
        else
            range = FilterBetRange.FILTER_5M_500M;
        return range.getFilterIndex();
    }
}
