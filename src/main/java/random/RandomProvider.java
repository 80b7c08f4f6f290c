package random;

import java.util.Random;

/** A RandomDefaults whose values come from a java.util.Random that subclasses supply. */
public abstract class RandomProvider extends RandomDefaults {

    public abstract Random getRandom();

    @Override
    public int getValue() {
        return getRandom().nextInt();
    }
}
