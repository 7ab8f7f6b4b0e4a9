// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.search.searches;

import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.impl.GosuNamedPsiClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Finds the subclasses of a class among the classes of the sources of the scope's project. */
public class GosuClassInheritorsSearch {
  public static Result search(GosuPsiClass baseClass, GlobalSearchScope scope, boolean deep) { return new Result(baseClass, scope, deep); }

  public static class Result {
    private final GosuPsiClass _baseClass;
    private final GlobalSearchScope _scope;
    private final boolean _deep;

    Result(GosuPsiClass baseClass, GlobalSearchScope scope, boolean deep) {
      _baseClass = baseClass;
      _scope = scope;
      _deep = deep;
    }

    public Collection<GosuPsiClass> findAll() {
      List<GosuPsiClass> found = new ArrayList<>();
      for (GosuNamedPsiClass c : GosuNamedPsiClass.sourceClasses(_scope)) {
        if (c.isInheritor(_baseClass, _deep)) found.add(c);
      }
      return found;
    }
  }
}
