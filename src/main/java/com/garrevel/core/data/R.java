package com.garrevel.core.data;

public final class R {
    private R() {
    }
}
