// Stand-in for DataFixerUpper's Pair: an immutable two-value holder.
package com.mojang.datafixers.util;

import java.util.Objects;

public final class Pair<F, S> {
    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    /**
     * DataFixerUpper's Pair also has getSecond, but this stub gives no getter for the second
     * value.
     */
    public F getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pair<?, ?> pair && Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
