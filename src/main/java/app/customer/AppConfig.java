/*
 * Holds one process-wide map from keys to text behind a lazily created singleton. getInstance must
 * run before any lookup, and setValues replaces the whole map that every later lookup reads.
 */
package app.customer;

import java.util.HashMap;

public class AppConfig {
  private static AppConfig instance;

  private static HashMap values;

  static public AppConfig getInstance() {
    if (instance == null) {
      instance = new AppConfig();
      // The map starts empty, so a lookup made before setValues returns null instead of throwing.
      values = new HashMap();
    }
    return instance;
  }


  public String getValue(String key) {
    return (String) values.get(key);
  }

  /**
   * True when the configuration holds a non-empty text under the key.
   */
  public boolean hasValue(String key) {
    String value = (String) values.get(key);
    return value != null && !value.isEmpty();
  }

  public boolean hasUrl(String key) {
    // Only these two keys can report true; for example hasUrl("OTHER") is false even when a value
    // is stored under it.
    if(key.equals("R_REGULATIONS_URL") || key.equals("R_APP_ACCESSIBILITY_URL"))
      return values.get(key) != null;

    return false;
  }


  public void setValues(HashMap config) {
    values = config;
  }

}
