/*
 * Supplies the default XML code style by starting from the inherited defaults. It sets tab, indent
 * and continuation indent sizes to two and uses spaces instead of tab characters.
 */
package com.elnovio.studio.xml.formatting;

import com.intellij.application.options.XmlLanguageCodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

/**
 * Configures default code indent settings for XML files
 */
public class GWXmlLanguageCodeStyleSettingsProvider extends XmlLanguageCodeStyleSettingsProvider {

  @Override
  public CommonCodeStyleSettings getDefaultCommonSettings() {
    CommonCodeStyleSettings defaultSettings = super.getDefaultCommonSettings();
    CommonCodeStyleSettings.IndentOptions indentOptions = defaultSettings.getIndentOptions();
    indentOptions.TAB_SIZE = 2;
    indentOptions.INDENT_SIZE = 2;
    indentOptions.CONTINUATION_INDENT_SIZE = 2;
    indentOptions.USE_TAB_CHARACTER = false;

    return defaultSettings;
  }
}
