/*
 * Maps a path name to a target class; RouterRegistry treats a null result as "not known here" and
 * moves on to the next resolver.
 */
package com.quarinex.component.router;

public interface RouteResolver {

    Class<?> findClass(String pathName);
}
