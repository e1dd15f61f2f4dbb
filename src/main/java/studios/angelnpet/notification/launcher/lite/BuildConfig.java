package studios.angelnpet.notification.launcher.lite;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
