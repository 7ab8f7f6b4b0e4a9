// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IFeatureInfo {
  String getName();

  default String getDisplayName() { return getName(); }
  default String getDescription() { return null; }
  default IFeatureInfo getContainer() { return null; }
  default IType getOwnersType() { return getContainer() == null ? null : getContainer().getOwnersType(); }
}
