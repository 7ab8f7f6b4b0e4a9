// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

import java.util.List;

/** Gives injected code its context; the keys hold what a host element attaches for it. */
public interface IInjectedElementProvider {
  Key<SymbolTable> SYMBOL_TABLE = Key.create("gosu.injected.symbolTable");
  Key<InjectedReturnType> RETURN_TYPE = Key.create("gosu.injected.returnType");
  Key<List<GosuPsiProgram>> PARENT_PROGRAMS = Key.create("gosu.injected.parentPrograms");

  PsiFile getInjectedFile();
}
