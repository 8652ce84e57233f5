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
    int turn;
    boolean drawn;
    int moves;
    long turnStarted = System.currentTimeMillis();

    OkeyGame(long gameId, int dealer, Random random) {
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
        for (int i = 0; i < 4; i++) {
            int seat = (dealer + i) % 4;
            for (int k = seat == dealer ? 15 : 14; k > 0; k--) {
                racks.get(seat).add(tiles.remove(tiles.size() - 1));
            }
        }
        pool.addAll(tiles);
        turn = dealer;
        drawn = true;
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
                List<Integer> reversed = new ArrayList<>(set);
                Collections.reverse(reversed);
                if (!isRun(reversed)) {
                    return false;
                }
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

    // One colour, consecutive values in order; 13 may be followed by 1; the okey fills any place.
    private boolean isRun(List<Integer> set) {
        if (set.size() < 3) {
            return false;
        }
        for (int start = 0; start + set.size() <= 14; start++) {
            int colour = -1;
            boolean fits = true;
            for (int i = 0; i < set.size() && fits; i++) {
                int tile = set.get(i);
                if (isOkey(tile)) {
                    continue;
                }
                int f = face(tile);
                fits = f % 13 == (start + i) % 13 && (colour == -1 || colour == f / 13);
                colour = f / 13;
            }
            if (fits) {
                return true;
            }
        }
        return false;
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
