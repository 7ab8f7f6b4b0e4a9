// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;


public interface IType {
  String getName();
  ITypeInfo getTypeInfo();

  default String getRelativeName() {
    String name = getName();
    return name.substring(name.lastIndexOf('.') + 1);
  }
  default String getDisplayName() { return getRelativeName(); }
  default String getNamespace() {
    String name = getName();
    int i = name.lastIndexOf('.');
    return i < 0 ? null : name.substring(0, i);
  }
  default ITypeLoader getTypeLoader() { return null; }
  default IType getSupertype() { return null; }
  default IType getEnclosingType() { return null; }
  default IType getGenericType() { return null; }
  default IType[] getInterfaces() { return new IType[0]; }
  default IType[] getTypeParameters() { return null; }
  default boolean isArray() { return false; }
  default IType getComponentType() { return null; }
  default IType getArrayType() { return null; }
  /**
   * Only an equal type counts as assignable in this stub, unlike the runtime, whose types also
   * accept their subtypes.
   */
  default boolean isAssignableFrom(IType type) { return equals(type); }
  default boolean isInterface() { return false; }
  default boolean isEnum() { return false; }
  default boolean isAbstract() { return false; }
  default boolean isFinal() { return false; }
  default boolean isParameterizedType() { return false; }
  default boolean isGenericType() { return false; }
  default boolean isPrimitive() { return false; }
  default boolean isValid() { return true; }
  default void unloadTypeInfo() {}
  default String getCanonicalText() { return null; }
  default gw.lang.reflect.IType getType() { return null; }
}
