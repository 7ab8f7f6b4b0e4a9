// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IPropertyInfo extends IAttributedFeatureInfo {
  IType getFeatureType();
  IPropertyAccessor getAccessor();

  default boolean isReadable() { return getAccessor() != null; }
  default boolean isWritable(IType whosAsking) { return false; }
  default boolean isWritable() { return isWritable(null); }
  default IPresentationInfo getPresentationInfo() { return IPresentationInfo.DEFAULT; }
}
