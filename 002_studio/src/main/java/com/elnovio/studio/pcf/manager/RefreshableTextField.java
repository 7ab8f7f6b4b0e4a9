/*
 * Shows a tag's value attribute in a single-line text field, evaluated through
 * StudioPCFConfigManager.evalExpr with the tag as context. The constructor stores the tag and
 * calls refresh, which rereads and resets the text each time.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBTextField;

public class RefreshableTextField extends JBTextField implements IRefreshable
{
  private XmlTag node;

  public RefreshableTextField( XmlTag node )
  {
    this.node = node;
    refresh();
  }

  @Override
  public void refresh()
  {
    String value = getValue( node );
    // The raw attribute is passed as both evalExpr arguments.
    setText( StudioPCFConfigManager.evalExpr( value, value, new StudioPCFConfigManager.EvaluationContext( node ) ) );
  }

  public String getValue( XmlTag node )
  {
    return PCFPsiUtil.getAttributeValue( node, ValueInputTypeNode.VALUE.getAttributeName() );
  }
}
