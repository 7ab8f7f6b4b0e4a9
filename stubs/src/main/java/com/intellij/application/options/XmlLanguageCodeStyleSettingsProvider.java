// Stand-in for the IDE platform's code style settings (not the real platform).
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

public class XmlLanguageCodeStyleSettingsProvider {
  public Language getLanguage() {
    return XMLLanguage.INSTANCE;
  }

  public CommonCodeStyleSettings getDefaultCommonSettings() {
    CommonCodeStyleSettings settings = new CommonCodeStyleSettings(getLanguage());
    settings.initIndentOptions();
    return settings;
  }
}
