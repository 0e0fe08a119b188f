/*
 * Implemented by ActivityC so that component can inject a MainActivity.
 */
package com.garrevel;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
