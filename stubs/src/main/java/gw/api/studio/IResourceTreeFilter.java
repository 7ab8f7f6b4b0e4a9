// Stand-in for the language runtime's api support (not the real runtime).
package gw.api.studio;

public interface IResourceTreeFilter {
  default java.awt.Color getColor() { return null; }
  default javax.swing.Icon getIcon() { return null; }
}
