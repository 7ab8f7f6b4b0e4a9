/*
 * Builds a DOM element editor whose component is a panel with a single-cell grid holding a combo
 * box. The text field and combo box are created before bindProperties runs, so both fields are set
 * when it is called.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.messaging.dom.Messaging;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ui.BasicDomElementComponent;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MsgEditorPanel extends BasicDomElementComponent {
  protected JTextField myEnv;
  protected JComboBox<Messaging> myMessaging;

  private final JPanel myRoot = new JPanel();

  public MsgEditorPanel(DomElement domElement) {
    super(domElement);

    myRoot.setLayout(new GridLayout(1, 1));
    myEnv = new JTextField();
    myMessaging = new ComboBox<>();
    myRoot.add(myMessaging);
    bindProperties();
  }

  @Override
  public JComponent getComponent() {
    return myRoot;
  }
}
