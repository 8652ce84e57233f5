// Stand-in game server: one hand of Okey at a table (tiles, racks, discard piles, turns and the finish check).
package net.renroria.standin.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

class OkeyGame {
    final long gameId;
    final int indicator;
    final int joker;
    final Deque<Integer> pool = new ArrayDeque<>();
    // racks[s] is seat s's rack; piles[s] holds the tiles thrown onto seat s by the seat before it.
    final List<List<Integer>> racks = new ArrayList<>();
    final List<List<Integer>> piles = new ArrayList<>();
    final boolean[] hasThrown = new boolean[4];
    final boolean[] goingDouble = new boolean[4];
    final boolean[] shownIndicator = new boolean[4];
    int turn;
    boolean drawn;
    int moves;
    long turnStarted = System.currentTimeMillis();

    /** nearFinish, when not -1, is a seat that deals and is dealt four runs and one more tile, a throw from a finish. */
    OkeyGame(long gameId, int dealer, int nearFinish, Random random) {
        this.gameId = gameId;
        List<Integer> tiles = new ArrayList<>();
        for (int i = 0; i < 106; i++) {
            tiles.add(i);
        }
        Collections.shuffle(tiles, random);
        int ind = 0;
        while (tiles.get(ind) >= 104) {
            ind++;
        }
        indicator = tiles.remove(ind);
        joker = jokerOf(indicator);
        for (int s = 0; s < 4; s++) {
            racks.add(new ArrayList<>());
            piles.add(new ArrayList<>());
        }
        if (nearFinish >= 0) {
            dealer = nearFinish;
            dealRuns(racks.get(dealer), tiles);
        }
        for (int i = 0; i < 4; i++) {
            int seat = (dealer + i) % 4;
            for (int k = racks.get(seat).size(); k < (seat == dealer ? 15 : 14); k++) {
                racks.get(seat).add(tiles.remove(tiles.size() - 1));
            }
        }
        pool.addAll(tiles);
        turn = dealer;
        drawn = true;
    }

    /** Gives the seat the indicator's twin, from the rack or the pool that holds it, for its first tile. */
    void dealIndicatorTwin(int seat) {
        Integer twin = indicator % 52 + (indicator < 52 ? 52 : 0);
        List<Integer> rack = racks.get(seat);
        if (rack.contains(twin)) {
            return;
        }
        for (List<Integer> other : racks) {
            if (other.contains(twin)) {
                other.set(other.indexOf(twin), rack.set(0, twin));
                return;
            }
        }
        pool.remove(twin);
        pool.addFirst(rack.set(0, twin));
    }

    // A run of three or four in each colour that holds neither the okey's face nor the indicator's, then a tile that
    // fits none of them.
    private void dealRuns(List<Integer> rack, List<Integer> tiles) {
        for (int colour = 0; colour < 4; colour++) {
            int length = 3 + colour % 2;
            int start = 0;
            while (hasFace(colour * 13 + start, length, joker) || hasFace(colour * 13 + start, length, indicator)) {
                start++;
            }
            for (int v = start; v < start + length; v++) {
                int face = colour * 13 + v;
                rack.add(tiles.remove(tiles.indexOf(tiles.contains(face) ? face : face + 52)));
            }
        }
        for (int tile : tiles) {
            boolean fits = tile >= 104 || isOkey(tile) || tile % 52 == indicator % 52;
            for (int other : rack) {
                int d = Math.abs(tile % 13 - other % 13);
                fits |= tile % 52 / 13 == other % 52 / 13 && d <= 1;
            }
            if (!fits) {
                rack.add(tiles.remove(tiles.indexOf(tile)));
                return;
            }
        }
    }

    private static boolean hasFace(int from, int length, int tile) {
        return tile % 52 >= from && tile % 52 < from + length;
    }

    static int jokerOf(int ind) {
        int j = ind + 1;
        if (j % 13 == 0) {
            j = ind - 12;
        }
        return j;
    }

    boolean isOkey(int tile) {
        return tile < 104 && tile % 52 == joker % 52;
    }

    // The false jokers stand for the okey's own face.
    int face(int tile) {
        return tile >= 104 ? joker % 52 : tile % 52;
    }

    /** Returns the picked tile, or null when the seat may not pick from there. */
    Integer pick(int seat, int from) {
        if (seat != turn || drawn) {
            return null;
        }
        List<Integer> pile = piles.get(seat);
        Integer tile = from == 0 ? pool.poll() : pile.isEmpty() ? null : pile.remove(pile.size() - 1);
        if (tile != null) {
            racks.get(seat).add(tile);
            drawn = true;
            moves++;
        }
        return tile;
    }

    boolean throwTile(int seat, int tile) {
        if (seat != turn || !drawn || !racks.get(seat).remove(Integer.valueOf(tile))) {
            return false;
        }
        piles.get((seat + 1) % 4).add(tile);
        hasThrown[seat] = true;
        turn = (seat + 1) % 4;
        drawn = false;
        moves++;
        turnStarted = System.currentTimeMillis();
        return true;
    }

    /** The board's sets plus the last thrown tile must be exactly the seat's rack, and each set must hold. */
    boolean canFinish(int seat, JSONArray board, int lastThrown) {
        if (seat != turn || !drawn || board == null) {
            return false;
        }
        List<Integer> all = new ArrayList<>();
        all.add(lastThrown);
        boolean pairs = board.length() == 7;
        List<List<Integer>> sets = new ArrayList<>();
        for (int i = 0; i < board.length(); i++) {
            JSONArray row = board.optJSONArray(i);
            if (row == null) {
                return false;
            }
            List<Integer> set = new ArrayList<>();
            for (int k = 0; k < row.length(); k++) {
                set.add(row.optInt(k, -1));
            }
            all.addAll(set);
            sets.add(set);
            pairs &= set.size() == 2 && (isOkey(set.get(0)) || isOkey(set.get(1)) || face(set.get(0)) == face(set.get(1)));
        }
        List<Integer> rack = new ArrayList<>(racks.get(seat));
        Collections.sort(all);
        Collections.sort(rack);
        if (!all.equals(rack)) {
            return false;
        }
        if (pairs) {
            return true;
        }
        for (List<Integer> set : sets) {
            if (!isGroup(set) && !isRun(set)) {
                return false;
            }
        }
        return true;
    }

    // Same value, different colours, three or four tiles; the okey fills any place.
    private boolean isGroup(List<Integer> set) {
        if (set.size() < 3 || set.size() > 4) {
            return false;
        }
        int value = -1;
        boolean[] colours = new boolean[4];
        for (int tile : set) {
            if (isOkey(tile)) {
                continue;
            }
            int f = face(tile);
            if ((value != -1 && f % 13 != value) || colours[f / 13]) {
                return false;
            }
            value = f % 13;
            colours[f / 13] = true;
        }
        return true;
    }

    // One colour, consecutive values in any order (the client sends each set sorted by value, okeys last); 13 may be
    // followed by 1; the okey fills any place.
    private boolean isRun(List<Integer> set) {
        if (set.size() < 3 || set.size() > 13) {
            return false;
        }
        for (int start = 0; start + set.size() <= 14; start++) {
            int colour = -1;
            boolean[] used = new boolean[13];
            boolean fits = true;
            for (int tile : set) {
                if (isOkey(tile)) {
                    continue;
                }
                int f = face(tile);
                int place = (f % 13 - start + 13) % 13;
                fits &= place < set.size() && !used[f % 13] && (colour == -1 || colour == f / 13);
                used[f % 13] = true;
                colour = f / 13;
            }
            if (fits) {
                return true;
            }
        }
        return false;
    }

    /** The sets a seat could finish with, throwing one of its tiles: the board and then the thrown tile, or null. */
    Object[] findFinish(int seat) {
        List<Integer> rack = racks.get(seat);
        for (int i = 0; i < rack.size(); i++) {
            List<Integer> rest = new ArrayList<>(rack);
            int thrown = rest.remove(i);
            List<List<Integer>> sets = new ArrayList<>();
            if (split(rest, sets) || pairUp(rest, sets)) {
                JSONArray board = new JSONArray();
                for (List<Integer> set : sets) {
                    board.put(toJson(set));
                }
                return new Object[]{board, thrown};
            }
        }
        return null;
    }

    // Puts the first tile into each set of three to five that holds it, and splits the rest the same way; longer runs
    // are made of shorter ones. The okeys come last, so the first tile is a plain one while there is one.
    private boolean split(List<Integer> tiles, List<List<Integer>> sets) {
        if (tiles.isEmpty()) {
            return true;
        }
        tiles.sort((a, b) -> Boolean.compare(isOkey(a), isOkey(b)));
        int first = tiles.get(0);
        List<Integer> near = new ArrayList<>();
        for (int tile : tiles.subList(1, tiles.size())) {
            int d = Math.abs(face(tile) % 13 - face(first) % 13);
            if (isOkey(tile) || isOkey(first) || face(tile) % 13 == face(first) % 13 || (face(tile) / 13 == face(first) / 13 && Math.min(d, 13 - d) <= 4)) {
                near.add(tile);
            }
        }
        for (int size = 3; size <= 5; size++) {
            if (pick(tiles, near, sets, new ArrayList<>(List.of(first)), 0, size)) {
                return true;
            }
        }
        return false;
    }

    private boolean pick(List<Integer> tiles, List<Integer> near, List<List<Integer>> sets, List<Integer> set, int from, int size) {
        if (set.size() == size) {
            if (!isGroup(set) && !isRun(set)) {
                return false;
            }
            List<Integer> rest = new ArrayList<>(tiles);
            rest.removeAll(set);
            sets.add(set);
            if (split(rest, sets)) {
                return true;
            }
            sets.remove(sets.size() - 1);
            return false;
        }
        for (int k = from; k < near.size(); k++) {
            List<Integer> bigger = new ArrayList<>(set);
            bigger.add(near.get(k));
            if (pick(tiles, near, sets, bigger, k + 1, size)) {
                return true;
            }
        }
        return false;
    }

    // Seven pairs of one face each; the okey pairs with any tile.
    private boolean pairUp(List<Integer> tiles, List<List<Integer>> sets) {
        List<Integer> left = new ArrayList<>(tiles);
        List<Integer> okeys = new ArrayList<>();
        left.removeIf(tile -> isOkey(tile) && okeys.add(tile));
        List<List<Integer>> pairs = new ArrayList<>();
        while (!left.isEmpty()) {
            int tile = left.remove(0);
            Integer mate = null;
            for (Integer other : left) {
                mate = mate == null && face(other) == face(tile) ? other : mate;
            }
            if (mate == null && okeys.isEmpty()) {
                return false;
            }
            left.remove(mate);
            pairs.add(List.of(tile, mate != null ? mate : okeys.remove(0)));
        }
        for (int k = 0; k < okeys.size(); k += 2) {
            pairs.add(okeys.subList(k, k + 2));
        }
        sets.addAll(pairs);
        return true;
    }

    /** The bot keeps the okey and the tiles that sit next to others; it throws the loneliest tile. */
    int botChoice(int seat) {
        List<Integer> rack = racks.get(seat);
        int best = rack.get(0);
        int bestScore = Integer.MAX_VALUE;
        for (int tile : rack) {
            int score = isOkey(tile) ? 100 : 0;
            int f = face(tile);
            for (int other : rack) {
                if (other == tile) {
                    continue;
                }
                int g = face(other);
                if (g % 13 == f % 13 && g / 13 != f / 13) {
                    score += 2;
                } else if (g / 13 == f / 13 && (Math.abs(g % 13 - f % 13) <= 2)) {
                    score += 3 - Math.abs(g % 13 - f % 13);
                }
            }
            if (score < bestScore) {
                bestScore = score;
                best = tile;
            }
        }
        return best;
    }

    static JSONArray toJson(List<Integer> tiles) {
        JSONArray array = new JSONArray();
        for (int tile : tiles) {
            array.put(tile);
        }
        return array;
    }
}
