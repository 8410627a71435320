package com.vu.au.helpers;

/**
 * Two values kept together, such as a key and its value.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
