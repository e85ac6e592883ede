package com.galmera.gameplus.login.model;

/** The key of LoginManager's jump table: a page and an action, ordered by page then action. */
public class PairKey implements Comparable<PairKey> {
    private final int state;
    private final String op;

    public PairKey(int state, String op) {
        this.state = state;
        this.op = op;
    }

    @Override
    public int compareTo(PairKey o) {
        return state != o.state ? Integer.compare(state, o.state) : op.compareTo(o.op);
    }
}
