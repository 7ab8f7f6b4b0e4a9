/*
 * Serves as the content panel for an input widget preview. It lays out a fake textbox from
 * StudioPCFConfigManager.makeFakeTextbox in the centre of a BorderLayout, with a "$" label on its
 * left when the node's format type is "currency".
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputNode;
import com.elnovio.studio.util.DesktopColor;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InputWidgetContentPanel extends JPanel {
  private FakeTextBox _fakeTextBox;

  public InputWidgetContentPanel(PLXMLNode node) {
    configUi(node);
  }

  private void configUi(PLXMLNode inputNode) {
    this.setBackground(DesktopColor.window());
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    setLayout(new BorderLayout());

    // Calling equals on the literal means a null format attribute simply skips the label instead
    // of throwing.
    if("currency".equals(inputNode.getAttributeValue(InputNode.FORMAT_TYPE))) {
      JLabel label = new JLabel("$");

      add(label, BorderLayout.WEST);
    }

    _fakeTextBox = StudioPCFConfigManager.makeFakeTextbox(inputNode, 25);

    add(_fakeTextBox, BorderLayout.CENTER);
  }
}
