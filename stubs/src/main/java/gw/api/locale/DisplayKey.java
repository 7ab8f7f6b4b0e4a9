// Stand-in for the language runtime's display key access (not the real runtime).
package gw.api.locale;

import com.elnovio.pl.system.dependency.PLDependencies;
import org.jetbrains.annotations.PropertyKey;

/** The language's access to display keys; the helper classes of page code name it in their uses. */
public class DisplayKey {

  /** The text of the display key in the application's locale, from the configuration's display keys. */
  public static String get(@PropertyKey(resourceBundle = "display") String displayKey) {
    return PLDependencies.getLocales().getProperty(displayKey);
  }
}
