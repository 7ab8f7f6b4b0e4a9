// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.ITypeLoader;

/** Loads classes of the language from a repository; compiling them is not done here. */
public class GosuClassTypeLoader implements ITypeLoader, IStudioLoadableTypeLoader {
  public static final String[] ALL_NON_TEMPLATE_EXTS = {".gs", ".gsx", ".gsp", ".gr", ".grs"};

  private static GosuClassTypeLoader _default;

  private final IGosuClassRepository _repository;

  public GosuClassTypeLoader(IGosuClassRepository repository) { _repository = repository; }

  public static synchronized GosuClassTypeLoader getDefaultClassLoader() {
    if (_default == null) _default = new GosuClassTypeLoader(new FileSystemGosuClassRepository(new java.io.File[0], ALL_NON_TEMPLATE_EXTS));
    return _default;
  }

  public IGosuClassRepository getRepository() { return _repository; }

  public IGosuClass getType(String fullyQualifiedName) { return null; }

  public EnhancementIndex getEnhancementIndex() { return new EnhancementIndex(); }

  /** Which enhancements apply to which types; rebuilt on demand. */
  public static class EnhancementIndex {
    public void resetIndexes() {}
  }
}
