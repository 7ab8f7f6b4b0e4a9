// Stand-in for the language runtime's api support (not the real runtime).
package gw.api.studio;

public interface IResourceTreeFilter<T> extends com.google.common.base.Predicate<T> {
  boolean apply(T item);

  default java.awt.Color getColor() { return null; }
  default javax.swing.Icon getIcon() { return null; }
}
