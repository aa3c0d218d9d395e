package app.router;

/**
 * Maps a route name to the name of the class that handles it, returning null when there is no
 * match.
 */
public interface RouteResolver {

    String resolve(String name);
}
