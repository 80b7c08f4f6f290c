/*
 * Hands out the platform's default random source: each getDefault call returns a new
 * StoredRandomSource, and neither class can be instantiated.
 */
package platform;

import random.RandomDefaults;
import random.StoredRandomSource;

/** Chooses the random engine of this platform. */
public final class RandomEngines {

    public static final class Default {

        public static RandomDefaults getDefault() {
            return new StoredRandomSource();
        }

        private Default() {
        }
    }

    private RandomEngines() {
    }
}
