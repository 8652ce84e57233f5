/*
 * Static helpers over the game's model objects. They order friend lists, drop tables where a given
 * user already sits, and convert seat indices between server and screen positions for four seats.
 * They also render a tile rack as a debug string, read string entries from a purchase bundle's
 * data, and join a list in reverse order. Nothing is shared between the helpers except one
 * stateless friend comparator.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.LobbyTableModel;
import net.renroria.mobile.canakokey.core.model.TileModel;

public class ModelUtils {

    /**
     * When both friends are offline, the one seen online most recently sorts first. Otherwise each
     * friend gets a score: 2 if in a table, 1 if online, else 0, and the higher score sorts first.
     * A pair where only one is offline also takes the score path.
     */
    private static final Comparator<FriendModel> friendModelComparator = new Comparator<FriendModel>() {
        @Override
        public int compare(FriendModel f1, FriendModel f2) {
            int result;
            if (f1.isOffline() && f2.isOffline()) {
                // Example: f1 last online at 100 and f2 at 200 returns 1, so f2 is placed before
                // f1.
                if (f1.getLastOnlineTime() < f2.getLastOnlineTime()) {
                    result = 1;
                } else if (f1.getLastOnlineTime() > f2.getLastOnlineTime()) {
                    result = -1;
                } else {
                    result = 0;
                }
            } else {
                int f1Score = 0, f2Score = 0;
                if (f1.isInTable()) {
                    f1Score = 2;
                } else if (f1.isOnline()) {
                    f1Score = 1;
                }

                if (f2.isInTable()) {
                    f2Score = 2;
                } else if (f2.isOnline()) {
                    f2Score = 1;
                }
                // The score difference lies in -2..2. For example, f1 in a table (2) against f2
                // online (1) gives -1, so f1 comes first.
                result = f2Score - f1Score;
            }
            return result;
        }
    };

    /**
     * Sorts the caller's list in place, so it must be modifiable. Collections.sort is stable, so
     * friends that compare equal keep their input order.
     */
    public static void sortFriendList(List<FriendModel> friends) {
        Collections.sort(friends, friendModelComparator);
    }

    /**
     * Builds a new list in the input order and leaves the input untouched. A table is kept only if
     * none of its non-null seats holds the given user id.
     */
    public static List<LobbyTableModel> filterTables(List<LobbyTableModel> tables, String userId) {
        List<LobbyTableModel> result = new ArrayList<LobbyTableModel>();
        for (LobbyTableModel tableModel : tables) {
            boolean playerSeated = false;
            for (CommonPlayerModel player : tableModel.getPlayers()) {
                if (player != null && player.getUserId().equals(userId)) {
                    playerSeated = true;
                }
            }
            if (!playerSeated) {
                result.add(tableModel);
            }
        }
        return result;
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted into 0..3.
     * Example: my seat 3, opponent seat 1 gives (1-3)%4 = -2, and adding 4 gives 2.
     */
    public static final int convertServerPositionToScreenPosition(int myServerPosition, int opponentServerPosition) {
        int position = (opponentServerPosition - myServerPosition) % 4;
        if (position < 0) {
            position += 4;
        }
        return position;
    }

    /**
     * Inverse of the conversion above for non-negative inputs. Example: my seat 3, screen position
     * 2 gives 5%4 = 1.
     */
    public static final int convertScreenPositionToServerPosition(int myServerPosition, int screenPosition) {
        return (myServerPosition + screenPosition) % 4;
    }

    /**
     * A null rack or a size mismatch returns a fixed message instead of throwing. Tiles print as
     * ids, negative ids print as X, and "<>" marks the start of the second half. Example: size 4
     * with ids 5, -1, 7, 9 gives "{5,X<>7,9}".
     */
    public static String rackSnapshotToIdString(List<TileModel> rack, int rackSize) {
        String result = null;
        if (rack == null || rack.size() != rackSize) {
            result = "Invalid rack data.";
        } else {
            final StringBuffer sb = new StringBuffer();
            sb.append('{');
            for (int i = 0; i < rackSize; i++) {
                if (i == rackSize / 2) {
                    sb.append("<>");
                }
                int tileId = rack.get(i).getTileId();
                sb.append(tileId < 0 ? "X" : tileId);
                // No comma follows the last tile of the first half or the last tile overall, so
                // halves are joined only by "<>". With odd size 5, the split falls before index 2.
                if (i == rackSize / 2 - 1 || i == rackSize - 1) {
                } else {
                    sb.append(',');
                }
            }
            sb.append('}');
            result = sb.toString();
        }
        return result;
    }

    /**
     * Uses the same layout and validation as the id version. Each non-empty tile prints as
     * [COLOR|value] using the colour enum's name, and empty tiles print as X.
     */
    public static String rackSnapshotToUiString(List<TileModel> rack, int rackSize) {
        String result = null;
        if (rack == null || rack.size() != rackSize) {
            result = "Invalid rack data.";
        } else {
            final StringBuffer sb = new StringBuffer();
            sb.append('{');
            for (int i = 0; i < rackSize; i++) {
                final TileModel currTile = rack.get(i);
                if (i == rackSize / 2) {
                    sb.append("<>");
                }

                if (currTile.isEmptyTile()) {
                    sb.append('X');
                } else {
                    sb.append('[');
                    sb.append(currTile.getTileColor().name());
                    sb.append('|');
                    sb.append(currTile.getTileValue());
                    sb.append(']');
                }
                if (i == rackSize / 2 - 1 || i == rackSize - 1) {
                } else {
                    sb.append(',');
                }
            }
            sb.append('}');
            result = sb.toString();
        }
        return result;
    }

    public static String readUidFromPurchaseBundle(PurchaseBundle purchaseBundle) {
        // The entry is cast to String, so a non-String value under this key throws
        // ClassCastException.
        return (String) purchaseBundle.getBundleData().get("PB_USER_ID");
    }

    public static String readChipCountFromPurchaseBundle(PurchaseBundle purchaseBundle) {
        String chipCount = (String) purchaseBundle.getBundleData().get("chipCount");
        // A missing chip count is reported as "0" rather than null, unlike the other bundle
        // readers.
        if (chipCount == null) {
            chipCount = "0";
        }
        return chipCount;
    }

    public static String readMarketPriceFromPurchaseBundle(PurchaseBundle purchaseBundle) {
        return (String) purchaseBundle.getBundleData().get("priceAmount");
    }

    public static String readCurrencyCodeFromPurchaseBundle(PurchaseBundle purchaseBundle) {
        return (String) purchaseBundle.getBundleData().get("currency");
    }

    /**
     * The separator follows every element, including the last. Example: ["a","b"] with "," gives
     * "b,a,". An empty list gives "".
     */
    public static String appendStringReverseAndAddSeparator(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = list.size() - 1; i >= 0; i--) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString();
    }
}
