/*
 * Abstract int source whose shared default comes from RandomEngines when the class loads.
 * SerializedDefault is a serializable singleton that looks up that default each time it is called.
 */
package random;

import java.io.Serializable;

import platform.RandomEngines;

public abstract class RandomDefaults {
   public static final RandomDefaults.SerializedDefault EmptyDefaultImpl = new RandomDefaults.SerializedDefault();
   /**
    * Fetched once during class initialization and shared by every caller.
    */
   private static final RandomDefaults defaultInstance = RandomEngines.Default.getDefault();

   public abstract int getValue();

   public static final RandomDefaults getDefaultInstance() {
      return defaultInstance;
   }

   // Delegates every call to the shared default instance.
   public static final class SerializedDefault extends RandomDefaults implements Serializable {
      @Override
      public int getValue() {
         return RandomDefaults.getDefaultInstance().getValue();
      }

      private SerializedDefault() {
      }
   }
}
