package app.resources;

/**
 * Compile-time constants like those in ViewIds. app_name equals R.string.app_name.
 */
public final class StringRes {

    public static final int app_name = 2131296268;
}
