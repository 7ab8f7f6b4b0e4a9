// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.search.searches;

import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.GosuPsiClass;

import java.util.Collection;
import java.util.Collections;

/** Finds the subclasses of a class; classes are not indexed here, so it finds none. */
public class GosuClassInheritorsSearch {
  public static Result search(GosuPsiClass baseClass, GlobalSearchScope scope, boolean deep) { return new Result(); }

  public static class Result {
    public Collection<GosuPsiClass> findAll() { return Collections.emptyList(); }
  }
}
