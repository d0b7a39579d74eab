package android.app.wallpaper;

/**
 * Stand-in for the host: Robolectric 4.18.1's wallpaper manager shadow names this API 36 class in
 * its method signatures, and SDK 35's android-all lacks it, so WallpaperManager can't load without
 * it. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
