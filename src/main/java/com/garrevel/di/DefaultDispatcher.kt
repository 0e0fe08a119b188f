/*
 * Qualifier that selects the binding tagged DefaultDispatcher among injections of the same type.
 */
package com.garrevel.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher
