package debug;

/**
 * Debug switches of the app, set once at start: whether it runs in debug mode, and whether
 * settings may come from a configure file instead of the built-in ones.
 */
public class KWDebug {

    private static boolean debugMode;
    private static boolean configureFile;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void useConfigureFile(boolean use) {
        configureFile = use;
    }
}
