// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.java;

import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The type of a Java class: properties from its getters and setters, its public methods and constructors. */
public class JavaClassType implements IJavaType {
  private final Class<?> _class;
  private ITypeInfo _typeInfo;

  public JavaClassType(Class<?> cls) { _class = cls; }

  public Class<?> getIntrinsicClass() { return _class; }
  public String getName() { return _class.isArray() ? getComponentType().getName() + "[]" : _class.getName().replace('$', '.'); }
  public String getRelativeName() { return _class.getSimpleName(); }
  public String getNamespace() { return _class.getPackage() == null ? null : _class.getPackage().getName(); }
  public IType getSupertype() { return _class.getSuperclass() == null ? null : TypeSystem.get(_class.getSuperclass()); }
  public IType getEnclosingType() { return _class.getEnclosingClass() == null ? null : TypeSystem.get(_class.getEnclosingClass()); }
  public IType[] getInterfaces() {
    Class<?>[] ifaces = _class.getInterfaces();
    IType[] types = new IType[ifaces.length];
    for (int i = 0; i < ifaces.length; i++) types[i] = TypeSystem.get(ifaces[i]);
    return types;
  }
  public boolean isArray() { return _class.isArray(); }
  public IType getComponentType() { return _class.isArray() ? TypeSystem.get(_class.getComponentType()) : null; }
  public IType getArrayType() { return TypeSystem.get(java.lang.reflect.Array.newInstance(_class, 0).getClass()); }
  /** A class of the language is assignable where its superclass or an interface it implements is. */
  public boolean isAssignableFrom(IType type) {
    if (type instanceof IJavaType) return _class.isAssignableFrom(((IJavaType) type).getIntrinsicClass());
    if (type == null) return false;
    if (isAssignableFrom(type.getSupertype())) return true;
    for (IType i : type.getInterfaces()) if (isAssignableFrom(i)) return true;
    return _class == Object.class;
  }
  public boolean isInterface() { return _class.isInterface(); }
  public boolean isEnum() { return _class.isEnum(); }
  public boolean isAbstract() { return Modifier.isAbstract(_class.getModifiers()); }
  public boolean isFinal() { return Modifier.isFinal(_class.getModifiers()); }
  public boolean isPrimitive() { return _class.isPrimitive(); }
  public boolean isGenericType() { return _class.getTypeParameters().length > 0; }
  public synchronized void unloadTypeInfo() { _typeInfo = null; }

  public synchronized ITypeInfo getTypeInfo() {
    if (_typeInfo == null) _typeInfo = new JavaTypeInfo();
    return _typeInfo;
  }

  @Override
  public boolean equals(Object o) { return o instanceof JavaClassType && ((JavaClassType) o)._class == _class; }

  @Override
  public int hashCode() { return _class.hashCode(); }

  @Override
  public String toString() { return getName(); }

  private class JavaTypeInfo implements ITypeInfo {
    private final Map<String, IPropertyInfo> _properties = new LinkedHashMap<String, IPropertyInfo>();
    private final List<IMethodInfo> _methods = new ArrayList<IMethodInfo>();
    private final List<IMethodInfo> _protectedMethods = new ArrayList<IMethodInfo>();
    private final List<IConstructorInfo> _constructors = new ArrayList<IConstructorInfo>();

    JavaTypeInfo() {
      Map<String, Method> getters = new LinkedHashMap<String, Method>();
      Map<String, Method> setters = new LinkedHashMap<String, Method>();
      for (Method m : _class.getMethods()) {
        if (m.isBridge() || m.isSynthetic()) continue;
        _methods.add(new JavaMethodInfo(m));
        String n = m.getName();
        int params = m.getParameterCount();
        if (params == 0 && n.startsWith("get") && n.length() > 3 && m.getReturnType() != void.class && !n.equals("getClass")) {
          getters.put(n.substring(3), m);
        } else if (params == 0 && n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
          getters.put(n.substring(2), m);
        } else if (params == 1 && n.startsWith("set") && n.length() > 3) {
          setters.put(n.substring(3), m);
        }
      }
      for (Method m : _class.getDeclaredMethods()) {
        if (Modifier.isProtected(m.getModifiers()) && !m.isBridge() && !m.isSynthetic()) _protectedMethods.add(new JavaMethodInfo(m));
      }
      for (Map.Entry<String, Method> e : getters.entrySet()) {
        _properties.put(e.getKey(), new JavaPropertyInfo(e.getKey(), e.getValue(), setters.get(e.getKey())));
      }
      for (Constructor<?> c : _class.getConstructors()) _constructors.add(new JavaConstructorInfo(c));
    }

    public String getName() { return JavaClassType.this.getName(); }
    public IType getOwnersType() { return JavaClassType.this; }
    public List<? extends IPropertyInfo> getProperties() { return new ArrayList<IPropertyInfo>(_properties.values()); }
    public IPropertyInfo getProperty(CharSequence propName) { return propName == null ? null : _properties.get(propName.toString()); }
    public List<? extends IMethodInfo> getMethods() { return _methods; }
    /** The public methods, and to a subtype (such as a class of the language that extends this one) the protected ones too. */
    public List<? extends IMethodInfo> getMethods(IType whosAsking) {
      if (whosAsking == null || !JavaClassType.this.isAssignableFrom(whosAsking)) return _methods;
      List<IMethodInfo> all = new ArrayList<IMethodInfo>(_methods);
      all.addAll(_protectedMethods);
      return all;
    }
    public List<? extends IConstructorInfo> getConstructors() { return _constructors; }
  }

  private class JavaPropertyInfo implements IPropertyInfo, IPropertyAccessor {
    private final String _name;
    private final Method _getter;
    private final Method _setter;

    JavaPropertyInfo(String name, Method getter, Method setter) {
      _name = name;
      _getter = getter;
      _setter = setter;
    }

    public String getName() { return _name; }
    public IType getOwnersType() { return JavaClassType.this; }
    public ITypeInfo getContainer() { return JavaClassType.this.getTypeInfo(); }
    public IType getFeatureType() { return TypeSystem.get(_getter.getReturnType()); }
    public IPropertyAccessor getAccessor() { return this; }
    public boolean isReadable() { return true; }
    public boolean isWritable(IType whosAsking) { return _setter != null; }
    public boolean isStatic() { return Modifier.isStatic(_getter.getModifiers()); }
    public boolean isDeprecated() { return _getter.isAnnotationPresent(Deprecated.class); }

    public Object getValue(Object ctx) {
      try {
        return _getter.invoke(ctx);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    }

    public void setValue(Object ctx, Object value) {
      if (_setter == null) throw new IllegalStateException(_name + " is read-only");
      try {
        _setter.invoke(ctx, value);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static IParameterInfo[] params(Class<?>[] types) {
    IParameterInfo[] params = new IParameterInfo[types.length];
    for (int i = 0; i < types.length; i++) {
      final Class<?> t = types[i];
      final String name = "p" + i;
      params[i] = new IParameterInfo() {
        public String getName() { return name; }
        public IType getFeatureType() { return TypeSystem.get(t); }
      };
    }
    return params;
  }

  private class JavaMethodInfo implements IMethodInfo {
    private final Method _method;

    JavaMethodInfo(Method method) { _method = method; }

    public String getName() { return _method.getName(); }
    public String getDisplayName() { return _method.getName(); }
    public IType getOwnersType() { return JavaClassType.this; }
    public IParameterInfo[] getParameters() { return params(_method.getParameterTypes()); }
    public IType getReturnType() { return TypeSystem.get(_method.getReturnType()); }
    public boolean isStatic() { return Modifier.isStatic(_method.getModifiers()); }
    public boolean isPublic() { return Modifier.isPublic(_method.getModifiers()); }
    public boolean isDeprecated() { return _method.isAnnotationPresent(Deprecated.class); }
    public gw.lang.reflect.IMethodCallHandler getCallHandler() {
      return (ctx, args) -> {
        try {
          return _method.invoke(ctx, args);
        } catch (ReflectiveOperationException e) {
          throw new RuntimeException(e);
        }
      };
    }
  }

  private class JavaConstructorInfo implements IConstructorInfo {
    private final Constructor<?> _constructor;

    JavaConstructorInfo(Constructor<?> constructor) { _constructor = constructor; }

    public String getName() { return _class.getSimpleName(); }
    public IType getOwnersType() { return JavaClassType.this; }
    public IParameterInfo[] getParameters() { return params(_constructor.getParameterTypes()); }
  }

}
