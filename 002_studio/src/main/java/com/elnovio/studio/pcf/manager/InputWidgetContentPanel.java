/*
 * Content panel for an input widget preview, using a BorderLayout with a fake text box in the
 * center and, when the tag's format type is currency, a dollar label to its west.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.util.DesktopColor;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InputWidgetContentPanel extends JPanel {

  private FakeTextBox _fakeTextBox;

  public InputWidgetContentPanel(XmlTag node) {
    configUi(node);
  }

  private void configUi(final XmlTag node) {
    setBackground(DesktopColor.window());
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    setLayout(new BorderLayout());

    // Calling equals on the literal means a null attribute value simply yields false instead of
    // throwing.
    if ("currency".equals(PCFPsiUtil.getAttributeValue(node, ValueInputTypeNode.FORMAT_TYPE.getAttributeName()))) {
      JLabel label = new JLabel("$");
      add(label, BorderLayout.WEST);
    }

    // Built once and stored, so getFakeTextBox always returns this same instance for refresh
    // registration.
    _fakeTextBox = StudioPCFConfigManager.makeFakeTextbox(node, 25);

    add(_fakeTextBox, BorderLayout.CENTER);
  }

  public FakeTextBox getFakeTextBox() {
    return _fakeTextBox;
  }
}
