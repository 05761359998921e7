/*
 * Stand-in for the Flutter shared_preferences plugin's options: which preferences file to use
 * (null for the app's default one).
 */
package io.flutter.plugins.sharedpreferences;

public final class SharedPreferencesPigeonOptions {
    private final String fileName;

    public SharedPreferencesPigeonOptions(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
