// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public interface IPresentationInfo {
  IPresentationInfo DEFAULT = new IPresentationInfo() {};

  default FeatureCategory getCategory() { return null; }
  default boolean isRequired() { return false; }
  default boolean isMultiLine() { return false; }
  default String getCharacterMask() { return null; }
  default String getDefaultValue() { return null; }
  default boolean isPresentable() { return false; }
  default boolean isPrimary() { return false; }
}
