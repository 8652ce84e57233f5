/*
 * Translates a client-side complaint category index into the number the server expects, using a
 * fixed table filled once at class load. Index 0 maps to -1 and counts as not reportable.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ComplaintProperties extends Properties {

    private static final Map<Integer,Integer> complaintServerMap;

    // maps local complaint category index to server category; -1 means not reportable
    static {
        complaintServerMap = new HashMap<Integer, Integer>();
        complaintServerMap.put(0,-1);
        complaintServerMap.put(1,2);
        complaintServerMap.put(2,1);
        complaintServerMap.put(3,0);
        complaintServerMap.put(4,3);
        complaintServerMap.put(5,7);
    }


    public static boolean isCategoryProper(int categoryIndex) {
        // Unknown indexes and index 0 give false; e.g. 3 maps to 0 and is proper.
        return complaintServerMap.containsKey(categoryIndex) ? !complaintServerMap.get(categoryIndex).equals(-1) : false;
    }

    public static int getServerCategory(int categoryIndex) {
        // Unboxing a missing entry throws NullPointerException, so check isCategoryProper first;
        // index 0 returns -1.
        return complaintServerMap.get(categoryIndex);
    }


}
