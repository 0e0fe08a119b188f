package com.garrevel.feature.community;

public final class R {
  private R() {
  }
}
