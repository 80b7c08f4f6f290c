package features;

/**
 * Switches set from the server configuration for the running process.
 */
public class FeatureFlags {
    private static FeatureFlags instance;

    private boolean passover;

    public static FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public void setPassover(boolean passover) {
        this.passover = passover;
    }

    public boolean isPassoverEnabled() {
        return passover;
    }
}
