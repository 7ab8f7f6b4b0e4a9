// Stand-in for the language runtime's display key access (not the real runtime).
package gw.api.locale;

/** The language's access to display keys; the helper classes of page code name it in their uses. */
public class DisplayKey {
}
