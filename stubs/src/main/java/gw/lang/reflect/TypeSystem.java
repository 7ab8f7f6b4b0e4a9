// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import gw.lang.reflect.java.IJavaType;
import gw.lang.reflect.java.JavaClassType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Resolves types by name. Names of classes on the class path give their Java types, entity and
 * typekey names the configuration's metadata types; other names resolve to nothing.
 */
public class TypeSystem {
  private static final ReentrantLock LOCK = new ReentrantLock();
  private static final Map<Class<?>, IJavaType> TYPES = new ConcurrentHashMap<Class<?>, IJavaType>();
  private static final List<WeakReference<ITypeLoaderListener>> LISTENERS = new ArrayList<WeakReference<ITypeLoaderListener>>();
  private static final List<IStudioLoadableTypeLoader> LOADERS = new ArrayList<IStudioLoadableTypeLoader>();
  private static final String[] PRIMITIVES = {"boolean", "byte", "char", "short", "int", "long", "float", "double", "void"};
  private static final Class<?>[] PRIMITIVE_CLASSES = {boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class, void.class};
  /** The prefixes of the names of the configuration's metadata types: entities and typelists. */
  private static final String[] METADATA_PREFIXES = {"entity", "typekey"};

  public static IJavaType get(Class<?> cls) {
    if (cls == null) return null;
    return TYPES.computeIfAbsent(cls, JavaClassType::new);
  }

  /** The type of the named class; throws IllegalArgumentException when no class has that name. */
  public static IType getByFullName(String fullyQualifiedName) {
    IType type = getByFullNameIfValid(fullyQualifiedName);
    if (type == null) throw new IllegalArgumentException("Type not found: " + fullyQualifiedName, new ClassNotFoundException(fullyQualifiedName));
    return type;
  }

  /** The type of the named class, or null. */
  public static IType getByFullNameIfValid(String fullyQualifiedName) {
    if (fullyQualifiedName == null) return null;
    String name = fullyQualifiedName.trim();
    int generic = name.indexOf('<');
    if (generic > 0) name = name.substring(0, generic);
    if (name.endsWith("[]")) {
      IType component = getByFullNameIfValid(name.substring(0, name.length() - 2));
      return component == null ? null : component.getArrayType();
    }
    for (int i = 0; i < PRIMITIVES.length; i++) if (PRIMITIVES[i].equals(name)) return get(PRIMITIVE_CLASSES[i]);
    for (String prefix : METADATA_PREFIXES) if (name.startsWith(prefix + ".")) return MetadataType.find(name);
    Class<?> cls = loadClass(name);
    // A nested class may be named with dots.
    for (int dot = name.lastIndexOf('.'); cls == null && dot > 0; dot = name.lastIndexOf('.', dot - 1)) {
      name = name.substring(0, dot) + '$' + name.substring(dot + 1);
      cls = loadClass(name);
    }
    if (cls == null) {
      // names that no class holds: the pushed type loaders' types (page files, ...)
      for (ITypeLoader loader : typeLoaders()) {
        IType type = loader.getType(fullyQualifiedName.trim());
        if (type != null) return type;
      }
    }
    return cls == null ? null : get(cls);
  }

  private static synchronized List<ITypeLoader> typeLoaders() {
    List<ITypeLoader> result = new ArrayList<ITypeLoader>();
    for (IStudioLoadableTypeLoader loader : LOADERS) {
      if (loader instanceof ITypeLoader) result.add((ITypeLoader) loader);
    }
    return result;
  }

  private static Class<?> loadClass(String name) {
    ClassLoader[] loaders = {Thread.currentThread().getContextClassLoader(), TypeSystem.class.getClassLoader()};
    for (ClassLoader loader : loaders) {
      if (loader == null) continue;
      try {
        return Class.forName(name, false, loader);
      } catch (ClassNotFoundException | LinkageError e) {
        // try the next loader
      }
    }
    return null;
  }

  public static IType getByRelativeName(String relativeName) throws ClassNotFoundException {
    IType type = getByFullNameIfValid(relativeName);
    if (type == null) type = getByFullNameIfValid("java.lang." + relativeName);
    if (type == null) type = getByFullNameIfValid("java.util." + relativeName);
    if (type == null) throw new ClassNotFoundException(relativeName);
    return type;
  }

  /** The type of the object: an XML node's is the type of its node class (its attributes as properties). */
  public static IType getFromObject(Object object) {
    if (object instanceof gw.xml.parser2.PLXMLNode) return ((gw.xml.parser2.PLXMLNode) object).getXMLType();
    return object == null ? null : get(object.getClass());
  }

  public static String getUnqualifiedClassName(IType type) { return type == null ? null : getUnqualifiedClassName(type.getName()); }

  public static String getUnqualifiedClassName(String name) {
    if (name == null) return null;
    int generic = name.indexOf('<');
    String raw = generic < 0 ? name : name.substring(0, generic);
    return raw.substring(raw.lastIndexOf('.') + 1) + (generic < 0 ? "" : name.substring(generic));
  }

  public static IType getPureGenericType(IType type) {
    while (type != null && type.getGenericType() != null && type.getGenericType() != type) type = type.getGenericType();
    return type;
  }

  public static boolean isNumericType(IType type) {
    if (!(type instanceof IJavaType)) return false;
    Class<?> c = ((IJavaType) type).getIntrinsicClass();
    return Number.class.isAssignableFrom(c) || (c.isPrimitive() && c != boolean.class && c != char.class && c != void.class);
  }

  public static boolean canCast(IType from, IType to) { return to != null && from != null && (to.isAssignableFrom(from) || from.isAssignableFrom(to)); }

  public static IPropertyInfo getPropertyInfo(IType type, String name, Object location, Object parser, IScriptabilityModifier modifier) {
    return type == null || type.getTypeInfo() == null ? null : type.getTypeInfo().getProperty(name);
  }

  /**
   * Gives null in this stub, whereas the runtime's type system returns its error type object, so
   * callers here must handle null.
   */
  public static IErrorType getErrorType() { return null; }

  /**
   * The package of that name, case aside, when a type that the type system lists lies in it (named
   * as that type spells it, the same case first), or null.
   */
  public static INamespaceType getNamespace(String name) {
    if (name == null || name.isEmpty()) return null;
    String prefix = name + ".";
    String found = null;
    for (CharSequence typeName : getAllTypeNames()) {
      String type = typeName.toString();
      if (type.startsWith(prefix)) return new NamespaceType(name);
      if (found == null && type.regionMatches(true, 0, prefix, 0, prefix.length())) found = type.substring(0, name.length());
    }
    return found == null ? null : new NamespaceType(found);
  }

  /** The most recently pushed loader of the class, or null. */
  public static synchronized <T> T getTypeLoader(Class<T> loaderClass) {
    for (IStudioLoadableTypeLoader loader : LOADERS) {
      if (loaderClass.isInstance(loader)) return loaderClass.cast(loader);
    }
    return null;
  }

  /**
   * The names of the configuration's entities and typelists (entity.<Name>, typekey.<Name> for each
   * config/metadata/entity/<Name>.eti and config/metadata/typelist/<Name>.tti of its modules) and the
   * names that the pushed type loaders list.
   */
  public static Set<? extends CharSequence> getAllTypeNames() {
    Set<String> names = new java.util.TreeSet<String>();
    com.elnovio.modules.ConfigFileAccess access = com.elnovio.modules.ConfigFileAccess.INSTANCE.get();
    if (access != null) {
      for (com.elnovio.modules.ConfigFileAccess.ModuleInfo module : access.getAllModules()) {
        addMetadataNames(names, new java.io.File(module.getRoot(), "config/metadata/entity"), ".eti", "entity.");
        addMetadataNames(names, new java.io.File(module.getRoot(), "config/metadata/typelist"), ".tti", "typekey.");
      }
    }
    List<IStudioLoadableTypeLoader> loaders;
    synchronized (TypeSystem.class) {
      loaders = new ArrayList<IStudioLoadableTypeLoader>(LOADERS);
    }
    for (IStudioLoadableTypeLoader loader : loaders) {
      if (loader instanceof ITypeLoader) {
        for (CharSequence name : ((ITypeLoader) loader).getAllTypeNames()) names.add(name.toString());
      }
    }
    return names;
  }

  private static void addMetadataNames(Set<String> names, java.io.File dir, String extension, String prefix) {
    String[] files = dir.list();
    if (files == null) return;
    for (String file : files) {
      if (file.endsWith(extension)) names.add(prefix + file.substring(0, file.length() - extension.length()));
    }
  }

  /** The prefixes whose names the type system resolves itself. */
  public static Set<String> getAllHandledPrefixes() { return new java.util.HashSet<String>(java.util.Arrays.asList(METADATA_PREFIXES)); }

  /**
   * Always empty in this stub; the runtime lists the errors its type loaders raised.
   */
  public static List<Throwable> getTypeLoaderErrors() { return Collections.emptyList(); }

  public static void lock() { LOCK.lock(); }

  public static void unlock() { LOCK.unlock(); }

  public static void refresh() { refresh(false); }

  /**
   * The clearCaches flag is ignored and no loader or cache is refreshed here; only the listeners
   * hear of it, while the runtime's refresh reloads its type loaders.
   */
  public static void refresh(boolean clearCaches) {
    for (ITypeLoaderListener l : listeners()) l.refreshed();
  }

  public static void refresh(ITypeRef type, boolean changed) {
    for (ITypeLoaderListener l : listeners()) l.refreshedType(type, changed);
  }

  /**
   * Empty in this stub; the runtime clears its cached type names here.
   */
  public static void clearNameCaches() {}

  /**
   * Fixed at zero in this stub, so it does not change on refresh as the runtime's checksum does.
   */
  public static int getRefreshChecksum() { return 0; }

  public static int getSingleRefreshChecksum() { return 0; }

  public static void notifyOfTypeCreation(String fullyQualifiedName) {
    for (ITypeLoaderListener l : listeners()) {
      Runnable r = l.createdType(fullyQualifiedName);
      if (r != null) r.run();
    }
  }

  public static void notifyOfTypeDeletion(String fullyQualifiedName) {
    for (ITypeLoaderListener l : listeners()) l.deletedType(fullyQualifiedName);
  }

  public static void notifyOfTypeRefresh(IType type) {
    for (ITypeLoaderListener l : listeners()) l.refreshedType(type, true);
  }

  public static synchronized void addTypeLoaderListenerAsWeakRef(ITypeLoaderListener listener) {
    LISTENERS.add(new WeakReference<ITypeLoaderListener>(listener));
  }

  public static synchronized void removeTypeLoaderListener(ITypeLoaderListener listener) {
    LISTENERS.removeIf(ref -> ref.get() == null || ref.get() == listener);
  }

  private static synchronized List<ITypeLoaderListener> listeners() {
    List<ITypeLoaderListener> result = new ArrayList<ITypeLoaderListener>();
    for (WeakReference<ITypeLoaderListener> ref : LISTENERS) {
      ITypeLoaderListener l = ref.get();
      if (l != null) result.add(l);
    }
    return result;
  }
  private static final gw.lang.reflect.module.IModule GLOBAL_MODULE = () -> "global";
  private static final ExecutionEnvironment ENVIRONMENT = new ExecutionEnvironment();

  /**
   * Both arguments are ignored in this stub, and every known name is given, not just those of one
   * module.
   */
  public static java.util.Collection<? extends CharSequence> getAllIdeLoadableTypeNames(Object module, boolean inInternalMode) { return getAllTypeNames(); }
  public static gw.lang.parser.ISymbolTable getCompiledGosuClassSymbolTable() { return new gw.lang.parser.StandardSymbolTable(true); }
  public static ExecutionEnvironment getExecutionEnvironment() { return ENVIRONMENT; }
  public static gw.lang.reflect.module.IModule getGlobalModule() { return GLOBAL_MODULE; }
  /**
   * The module is ignored in this stub, so loaders are found without regard to module, unlike the
   * runtime.
   */
  public static <T> T getTypeLoader(Class<T> loaderClass, gw.lang.reflect.module.IModule module) { return getTypeLoader(loaderClass); }
  /**
   * This and the module and include-all push and pop methods below do nothing in this stub, unlike
   * the runtime, which sets up and changes its module context with them.
   */
  public static void initDefaultEnvironment() {}
  public static void pushGlobalModule() {}
  public static void popGlobalModule() {}
  public static void pushIncludeAll() {}
  public static void popIncludeAll() {}
  public static synchronized void pushGlobalTypeLoader(IStudioLoadableTypeLoader loader) { LOADERS.add(0, loader); }
  /**
   * Ignores the symbol table in this stub, which the runtime makes current.
   */
  public static void pushSymTableCtx(gw.lang.parser.ISymbolTable symbolTable) {}

  /** The module that code runs in. */
  public static class ExecutionEnvironment {
    public gw.lang.reflect.module.IModule getCurrentModule() { return GLOBAL_MODULE; }
  }

  /** A package of types. */
  private static class NamespaceType implements INamespaceType {
    private final String _name;

    NamespaceType(String name) { _name = name; }

    public String getName() { return _name; }

    public ITypeInfo getTypeInfo() { return null; }
  }
}
