// Stand-in for the application platform's page-file schema attribute category.
package com.elnovio.pcf.schema;

public class FeatureCategory {
  public static final FeatureCategory DEFAULT = new FeatureCategory("Basic", 0, true);

  private final String _name;
  private final int _order;
  private final boolean _important;

  public FeatureCategory(String name, int order, boolean important) {
    _name = name;
    _order = order;
    _important = important;
  }

  public String getName() { return _name; }
  public int getOrder() { return _order; }
  public boolean isImportant() { return _important; }
}
