/*
 * Empty class with no members, methods or behaviour of its own.
 */
package com.garrevel;

public final class EsseApplication_ComponentTreeDeps {

}
