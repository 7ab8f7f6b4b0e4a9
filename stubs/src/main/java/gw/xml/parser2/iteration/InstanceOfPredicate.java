// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2.iteration;

import gw.xml.XMLNodePredicate;

public class InstanceOfPredicate implements XMLNodePredicate<Object> {
  private final Class<?> _class;

  public InstanceOfPredicate(Class<?> cls) { _class = cls; }

  public boolean accept(Object node) { return _class.isInstance(node); }
}
