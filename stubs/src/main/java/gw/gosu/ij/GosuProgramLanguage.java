// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij;

import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.extensions.Extensions;
import gw.gosu.ij.codeInsight.daemon.impl.analysis.GosuHighlightVisitorImpl;
import gw.gosu.ij.psi.impl.source.GosuProgramParserDefinition;

/** The language of program files and injected code; its plug-in gives the parser of its files and their highlighting. */
public class GosuProgramLanguage extends Language {
  public static final GosuProgramLanguage INSTANCE = new GosuProgramLanguage();

  static {
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(INSTANCE, new GosuProgramParserDefinition());
    Extensions.getRootArea().getExtensionPoint(HighlightVisitor.EP_HIGHLIGHT_VISITOR).registerExtension(new GosuHighlightVisitorImpl(null));
  }

  private GosuProgramLanguage() { super("Gosu"); }
}
