package app.lorlatia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
