/*
 * Returns whatever RandomStorage holds, cast to Random. A stored null passes through, and any
 * other type throws ClassCastException.
 */
package random;

import java.util.Random;

public final class StoredRandomSource extends RandomProvider {
    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random getRandom() {
        Object stored = this.storage.get();
        return (Random) stored;
    }
}
