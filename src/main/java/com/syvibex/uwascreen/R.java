package com.syvibex.uwascreen;

public final class R {
    private R() {
    }
}
