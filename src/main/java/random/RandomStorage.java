package random;

import java.util.Random;

/** Keeps one Random for each thread. */
final class RandomStorage extends ThreadLocal<Random> {

    @Override
    protected Random initialValue() {
        return new Random();
    }
}
