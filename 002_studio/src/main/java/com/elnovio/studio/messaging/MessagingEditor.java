/*
 * Hosts MessagingEditorForm as the component for a messaging-config DOM file. The form gets a
 * DomEditorContext for the file and a supplier that reads the root element on each call. The form
 * is added as a child, so commit and reset reach it.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.messaging.dom.MessagingConfig;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.ui.BasicDomElementComponent;

import javax.swing.JComponent;

public class MessagingEditor extends BasicDomElementComponent<DomFileElement<MessagingConfig>> {
  private final MessagingEditorForm form;

  public MessagingEditor(XmlFile file, DomFileElement<MessagingConfig> element) {
    super(element);
    form = new MessagingEditorForm(new DomEditorContext(file), element::getRootElement);
    addComponent(form);
  }

  @Override
  public JComponent getComponent() {
    return form.getPanel();
  }
}
