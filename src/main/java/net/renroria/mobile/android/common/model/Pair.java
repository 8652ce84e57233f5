/*
 * Holds two values of any types in public final fields that are set once by the constructor;
 * toString prints them as "(left, right)".
 */
package net.renroria.mobile.android.common.model;

public class Pair<L, R> {
    public final L left;
    public final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
