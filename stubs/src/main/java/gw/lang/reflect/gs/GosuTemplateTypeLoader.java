// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;

/** Loads templates; none are compiled here, so it finds none. */
public class GosuTemplateTypeLoader implements ITypeLoader {
  private static final GosuTemplateTypeLoader DEFAULT = new GosuTemplateTypeLoader();

  public static GosuTemplateTypeLoader getDefaultTypeLoader() { return DEFAULT; }

  public IType getType(String fullyQualifiedName) { return null; }
}
