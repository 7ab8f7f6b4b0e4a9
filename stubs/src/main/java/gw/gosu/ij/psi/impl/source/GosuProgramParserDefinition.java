// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source;

import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

/** Makes the program files of the language's programs. */
public class GosuProgramParserDefinition implements ParserDefinition {
  public PsiFile createFile(FileViewProvider viewProvider) { return new GosuPsiProgramFileImpl(viewProvider); }
}
