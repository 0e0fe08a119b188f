/*
 * Declares only an empty private object, with no bindings or members.
 */
package com.garrevel.di

private object RepositoryModuleDocumentation
