// Stand-in for the language runtime's type resolution (not the real runtime).
package gw.lang.parser.impl;

import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IMetaType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.java.IJavaType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds types by qualified or relative name (through the uses of the source, its package and the
 * default packages), and finds the members of a type, walking up its supertypes.
 */
public class Types {
  private static final String[] DEFAULT_PACKAGES = {"java.lang.", "java.util.", "entity.", "typekey.", "gw.lang."};
  private static final Map<String, Class<?>> ALIASES = new LinkedHashMap<String, Class<?>>();
  static {
    ALIASES.put("DateTime", java.util.Date.class);
    ALIASES.put("Date", java.util.Date.class);
    ALIASES.put("String", String.class);
    ALIASES.put("Object", Object.class);
    ALIASES.put("Number", Number.class);
    ALIASES.put("Boolean", Boolean.class);
    ALIASES.put("Integer", Integer.class);
    ALIASES.put("Decimal", BigDecimal.class);
    ALIASES.put("Type", IType.class);
  }

  public static final IType OBJECT = TypeSystem.get(Object.class);
  public static final IType STRING = TypeSystem.get(String.class);
  public static final IType BOOLEAN = TypeSystem.get(boolean.class);
  public static final IType INT = TypeSystem.get(int.class);
  public static final IType LONG = TypeSystem.get(long.class);
  public static final IType DOUBLE = TypeSystem.get(double.class);
  public static final IType VOID = TypeSystem.get(void.class);
  public static final IType DECIMAL = TypeSystem.get(BigDecimal.class);

  /** The type of a fully qualified name: a class, an entity or typelist, or a class of the language. */
  public static IType byFullName(String name) {
    if (name == null || name.isEmpty()) return null;
    IType type;
    try {
      type = TypeSystem.getByFullNameIfValid(name);
    } catch (RuntimeException e) {
      type = null;
    }
    if (type == null) type = gosuClass(name);
    return type;
  }

  /** A class of the language from the class loader the studio has pushed, or null. */
  public static IType gosuClass(String name) {
    GosuClassTypeLoader loader = TypeSystem.getTypeLoader(GosuClassTypeLoader.class);
    if (loader == null) loader = GosuClassTypeLoader.getDefaultClassLoader();
    return loader == null || name.indexOf('.') < 0 ? null : loader.getType(name);
  }

  /** The type a name means where the given uses and package are in force, or null. */
  public static IType resolve(String name, List<String> uses, String pkg) {
    if (name == null) return null;
    if (name.indexOf('.') < 0) {
      for (String use : uses) {
        if (use.endsWith("." + name)) {
          IType t = byFullName(use);
          if (t != null) return t;
        } else if (use.endsWith(".*")) {
          IType t = byFullName(use.substring(0, use.length() - 1) + name);
          if (t != null) return t;
        }
      }
      if (pkg != null) {
        IType t = byFullName(pkg + "." + name);
        if (t != null) return t;
      }
      Class<?> alias = ALIASES.get(name);
      if (alias != null) return TypeSystem.get(alias);
      IType prim = primitive(name);
      if (prim != null) return prim;
      for (String p : DEFAULT_PACKAGES) {
        IType t = byFullName(p + name);
        if (t != null) return t;
      }
      return null;
    }
    return byFullName(name);
  }

  private static IType primitive(String name) {
    switch (name) {
      case "boolean": return BOOLEAN;
      case "int": return INT;
      case "long": return LONG;
      case "double": return DOUBLE;
      case "float": return TypeSystem.get(float.class);
      case "short": return TypeSystem.get(short.class);
      case "byte": return TypeSystem.get(byte.class);
      case "char": return TypeSystem.get(char.class);
      case "void": return VOID;
      default: return null;
    }
  }

  public static Class<?> javaClass(IType type) {
    return type instanceof IJavaType ? ((IJavaType) type).getIntrinsicClass() : null;
  }

  public static boolean isNumeric(IType type) {
    Class<?> c = javaClass(type);
    if (c == null) return false;
    if (c.isPrimitive()) return c != boolean.class && c != void.class && c != char.class;
    return Number.class.isAssignableFrom(c);
  }

  public static boolean isString(IType type) { return javaClass(type) == String.class; }

  public static boolean isBoolean(IType type) {
    Class<?> c = javaClass(type);
    return c == boolean.class || c == Boolean.class;
  }

  /** The type of an arithmetic result of the two operand types. */
  public static IType numericResult(IType a, IType b) {
    int ra = rank(a);
    int rb = rank(b);
    int r = Math.max(ra, rb);
    return r <= 1 ? INT : r == 2 ? LONG : r == 3 ? DOUBLE : r == 4 ? TypeSystem.get(BigInteger.class) : DECIMAL;
  }

  private static int rank(IType t) {
    Class<?> c = javaClass(t);
    if (c == null) return 3;
    if (c == int.class || c == Integer.class || c == short.class || c == Short.class || c == byte.class || c == Byte.class) return 1;
    if (c == long.class || c == Long.class) return 2;
    if (c == double.class || c == Double.class || c == float.class || c == Float.class) return 3;
    if (c == BigInteger.class) return 4;
    if (c == BigDecimal.class) return 5;
    return 3;
  }

  /** Whether a value of type from may be given where type to is expected (boxing and numbers too). */
  public static boolean isAssignable(IType to, IType from) {
    if (to == null || from == null || to instanceof gw.lang.reflect.IErrorType || from instanceof gw.lang.reflect.IErrorType) return true;
    if (to.equals(from) || to.isAssignableFrom(from)) return true;
    Class<?> ct = javaClass(to);
    Class<?> cf = javaClass(from);
    if (ct == Object.class) return true;
    // a type literal's value is a type
    if (ct == IType.class && from instanceof IMetaType) return true;
    if (ct != null && cf != null) {
      Class<?> bt = box(ct);
      Class<?> bf = box(cf);
      if (bt.isAssignableFrom(bf)) return true;
      if (isNumeric(to) && isNumeric(from)) return true;
    }
    if (from instanceof gw.lang.reflect.gs.IGosuClass || from instanceof gw.lang.reflect.MetadataType) {
      for (IType t = from; t != null; t = t.getSupertype()) if (t.equals(to)) return true;
    }
    return false;
  }

  public static Class<?> box(Class<?> c) {
    if (!c.isPrimitive()) return c;
    if (c == int.class) return Integer.class;
    if (c == boolean.class) return Boolean.class;
    if (c == long.class) return Long.class;
    if (c == double.class) return Double.class;
    if (c == float.class) return Float.class;
    if (c == short.class) return Short.class;
    if (c == byte.class) return Byte.class;
    if (c == char.class) return Character.class;
    return Void.class;
  }

  // Members
  //--------------------------------------------------------------------------

  /** A property of the type or its supertypes (public fields of classes count), or null. */
  public static IPropertyInfo property(IType type, String name) {
    for (IType t = type; t != null; t = t.getSupertype()) {
      ITypeInfo ti = t.getTypeInfo();
      IPropertyInfo pi = ti == null ? null : ti.getProperty(name);
      if (pi != null) return pi;
      Class<?> c = javaClass(t);
      if (c != null) {
        try {
          Field f = c.getField(name);
          if (Modifier.isPublic(f.getModifiers())) return new FieldProperty(t, f);
        } catch (NoSuchFieldException e) {
          // no field of that name
        }
      }
    }
    return null;
  }

  /** The properties of the type and its supertypes, each name once. */
  public static List<IPropertyInfo> properties(IType type) {
    Map<String, IPropertyInfo> all = new LinkedHashMap<String, IPropertyInfo>();
    for (IType t = type; t != null; t = t.getSupertype()) {
      ITypeInfo ti = t.getTypeInfo();
      if (ti != null) for (IPropertyInfo pi : ti.getProperties()) all.putIfAbsent(pi.getName(), pi);
      Class<?> c = javaClass(t);
      if (c != null) {
        for (Field f : c.getFields()) if (f.getDeclaringClass() == c) all.putIfAbsent(f.getName(), new FieldProperty(t, f));
      }
    }
    return new ArrayList<IPropertyInfo>(all.values());
  }

  /** The methods of the type and its supertypes, overridden ones once. */
  public static List<IMethodInfo> methods(IType type) { return methods(type, null); }

  /** The methods of the type and its supertypes that the type asking may call (a subtype: the protected ones too), overridden ones once. */
  public static List<IMethodInfo> methods(IType type, IType whosAsking) {
    Map<String, IMethodInfo> all = new LinkedHashMap<String, IMethodInfo>();
    for (IType t = type; t != null; t = t.getSupertype()) {
      ITypeInfo ti = t.getTypeInfo();
      if (ti == null) continue;
      for (IMethodInfo mi : ti.getMethods(whosAsking)) all.putIfAbsent(bareName(mi.getName()) + "/" + mi.getParameters().length, mi);
    }
    if (type != null && type.isInterface()) {
      for (IMethodInfo mi : OBJECT.getTypeInfo().getMethods()) all.putIfAbsent(bareName(mi.getName()) + "/" + mi.getParameters().length, mi);
    }
    return new ArrayList<IMethodInfo>(all.values());
  }

  /** The methods of the name and arity, the ones whose parameters fit the argument types first. */
  public static List<IMethodInfo> methods(IType type, String name, IType[] argTypes) { return methods(type, name, argTypes, null); }

  /** The methods of the name and arity that the type asking may call, the ones whose parameters fit the argument types first. */
  public static List<IMethodInfo> methods(IType type, String name, IType[] argTypes, IType whosAsking) {
    List<IMethodInfo> fit = new ArrayList<IMethodInfo>();
    List<IMethodInfo> other = new ArrayList<IMethodInfo>();
    for (IMethodInfo mi : methods(type, whosAsking)) {
      if (!bareName(mi.getName()).equals(name)) continue;
      if (argTypes == null) {
        fit.add(mi);
      } else if (mi.getParameters().length == argTypes.length) {
        (fits(mi.getParameters(), argTypes) ? fit : other).add(mi);
      }
    }
    fit.addAll(other);
    return fit;
  }

  /** A method's name without the parameter list that the names of methods of the language carry. */
  public static String bareName(String name) {
    int paren = name.indexOf('(');
    return paren < 0 ? name : name.substring(0, paren);
  }

  public static IConstructorInfo constructor(IType type, IType[] argTypes) {
    ITypeInfo ti = type == null ? null : type.getTypeInfo();
    if (ti == null) return null;
    IConstructorInfo any = null;
    for (IConstructorInfo ci : ti.getConstructors()) {
      if (ci.getParameters().length != argTypes.length) continue;
      if (fits(ci.getParameters(), argTypes)) return ci;
      any = ci;
    }
    return any;
  }

  static boolean fits(IParameterInfo[] params, IType[] argTypes) {
    for (int i = 0; i < params.length; i++) {
      if (argTypes[i] != null && !isAssignable(params[i].getFeatureType(), argTypes[i])) return false;
    }
    return true;
  }

  /** A public field of a class as a property. */
  public static class FieldProperty implements IPropertyInfo, IPropertyAccessor {
    private final IType _owner;
    private final Field _field;

    FieldProperty(IType owner, Field field) {
      _owner = owner;
      _field = field;
    }

    public String getName() { return _field.getName(); }
    public IType getOwnersType() { return _owner; }
    public IType getFeatureType() { return TypeSystem.get(_field.getType()); }
    public IPropertyAccessor getAccessor() { return this; }
    public boolean isStatic() { return Modifier.isStatic(_field.getModifiers()); }
    public boolean isWritable(IType whosAsking) { return !Modifier.isFinal(_field.getModifiers()); }

    public Object getValue(Object ctx) {
      try {
        return _field.get(ctx);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }

    public void setValue(Object ctx, Object value) {
      try {
        _field.set(ctx, value);
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
  }
}
