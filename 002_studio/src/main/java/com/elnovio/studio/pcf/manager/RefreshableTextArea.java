/*
 * Shows a tag's value attribute in a multi-line text area, evaluated through
 * StudioPCFConfigManager.evalExpr with the tag as context. The constructor stores the tag and
 * fills the text, and refresh recomputes it from the same tag.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ValueInputTypeNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JTextArea;

public class RefreshableTextArea extends JTextArea implements IRefreshable
{
  private XmlTag node;

  public RefreshableTextArea( XmlTag node )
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

  protected XmlTag getNode()
  {
    return node;
  }
}
