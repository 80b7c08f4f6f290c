package app.dialogs;

/**
 * Compares dotted version numbers ("1.38.1") part by part; a missing part counts as 0.
 */
public class VersionChecker {

    /**
     * True when the installed version is lower than the required one. An empty or unreadable
     * required version never marks the installed one as outdated.
     */
    public static boolean isVersionOutdated(String installedVersion, String requiredVersion) {
        if (requiredVersion == null || requiredVersion.trim().isEmpty()) {
            return false;
        }
        String[] installed = installedVersion.trim().split("\\.");
        String[] required = requiredVersion.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(installed.length, required.length); i++) {
                int have = i < installed.length ? Integer.parseInt(installed[i]) : 0;
                int need = i < required.length ? Integer.parseInt(required[i]) : 0;
                if (have != need) {
                    return have < need;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
