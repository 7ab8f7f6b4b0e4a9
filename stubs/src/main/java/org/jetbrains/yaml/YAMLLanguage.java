// Stand-in for the IDE's YAML plug-in language (not the real plug-in).
package org.jetbrains.yaml;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import org.jetbrains.yaml.psi.impl.YAMLFileImpl;

/** The language of YAML files; its parser definition reads them into YAML PSI. */
public class YAMLLanguage extends Language {
  public static final YAMLLanguage INSTANCE = new YAMLLanguage();

  static {
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(INSTANCE, YAMLFileImpl::new);
  }

  private YAMLLanguage() { super("yaml"); }
}
