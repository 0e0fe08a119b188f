/*
 * Implemented by SingletonC so that component can inject an EsseApplication.
 */
package com.garrevel;

public interface EsseApplication_GeneratedInjector {
  void injectEsseApplication(EsseApplication esseApplication);
}
