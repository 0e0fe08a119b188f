package com.garrevel.core.crypto;

public final class R {
    private R() {
    }
}
