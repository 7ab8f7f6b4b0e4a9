/*
 * Shows a tag's value attribute in a Swing combo box as two items: the attribute run through
 * StudioPCFConfigManager.evalExpr, then the fixed empty item. The constructor fills the box once,
 * and refresh clears and refills it from the same tag.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JComboBox;

public class RefreshableComboBox extends JComboBox implements IRefreshable
{
  private XmlTag node;
  private String emptyItem = "";

  public RefreshableComboBox( XmlTag node, String emptyItem )
  {
    this.node = node;
    this.emptyItem = emptyItem;
    fillValues();
  }

  @Override
  public void refresh()
  {
    // Clearing first keeps the list at exactly two items; without it every refresh would append
    // another pair.
    removeAllItems();
    fillValues();
  }

  private void fillValues()
  {
    String value = getValue( node );
    addItem( StudioPCFConfigManager.evalExpr( value, value, new StudioPCFConfigManager.EvaluationContext( node ) ) );
    addItem( emptyItem );
  }

  public String getValue( XmlTag node )
  {
    return PCFPsiUtil.getAttributeValue( node, ValueInputTypeNode.VALUE.getAttributeName() );
  }
}
