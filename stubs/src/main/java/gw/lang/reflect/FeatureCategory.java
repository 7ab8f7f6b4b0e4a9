// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

/** A named group in which property sheets show features. */
public class FeatureCategory {
  public static final FeatureCategory DEFAULT = new FeatureCategory("Basic Info", 0);
  public static final FeatureCategory Basic_Info = DEFAULT;

  private final String _name;
  private final int _order;

  public FeatureCategory(String name, int order) {
    _name = name;
    _order = order;
  }

  public String getName() { return _name; }
  public int getOrder() { return _order; }

  @Override
  public String toString() { return _name; }
  public boolean isImportant() { return false; }
}
