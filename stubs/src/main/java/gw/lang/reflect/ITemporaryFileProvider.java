// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

import gw.lang.reflect.gs.ISourceFileHandle;

/** Gives the source of a class that is being edited and not yet saved. */
public interface ITemporaryFileProvider {
  ISourceFileHandle getSourceFileHandle(String fullyQualifiedName);
}
