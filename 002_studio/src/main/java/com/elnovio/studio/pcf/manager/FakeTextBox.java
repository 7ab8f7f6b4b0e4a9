/*
 * Draws a non-editable imitation of a text box: a transparent, black-outlined panel holding one
 * label whose text is the evaluated value attribute of the given tag. The constructor calls
 * refresh once, and each later refresh recomputes the text.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

public class FakeTextBox extends JPanel implements IRefreshable {
  private XmlTag inputNode = null;
  private JLabel label;

  public FakeTextBox(final XmlTag inputNode, final int height ) {
    this.inputNode = inputNode;

    // The preferred width is 100 and the maximum width is 200 pixels, while the caller's height is
    // used for both sizes.
    setPreferredSize(new Dimension(100, height));
    setMaximumSize(new Dimension(200, height));
    setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(0, 3, 0, 0)));
    setOpaque(false);
    setLayout(new BorderLayout());

    add(label = new JLabel(), BorderLayout.CENTER );
    refresh();
  }

  public void refresh() {
    if( inputNode != null ) {
      String value = PCFPsiUtil.getAttributeValue(inputNode, "value");
      // The raw value is passed both as the expression and as the fallback text of evalExpr. With
      // a null tag the label keeps its empty text.
      label.setText(StudioPCFConfigManager.evalExpr( value, value, new StudioPCFConfigManager.EvaluationContext(inputNode) ));
    }
  }
}
