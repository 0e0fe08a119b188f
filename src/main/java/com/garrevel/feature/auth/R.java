package com.garrevel.feature.auth;

public final class R {
    private R() {}
}
