/*
 * Edits the TemplatePanelContents child tag in an embedded editor backed by an .html file with
 * HTML language support.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;

public class TemplatePanelContentsEditorPanel extends TagValueEditorPanelBase {
  public TemplatePanelContentsEditorPanel(XMLNodePanel owner) {
    super(owner, "TemplatePanelContents", "html");
  }

  @Override
  protected Language getLanguageForEditorFile() {
    return HTMLLanguage.INSTANCE;
  }
}
