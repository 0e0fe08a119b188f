package com.garrevel.feature.chat;

public final class R {
    private R() {}
}
