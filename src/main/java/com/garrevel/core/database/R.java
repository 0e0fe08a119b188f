package com.garrevel.core.database;

public final class R {
    private R() {
    }
}
