/*
 * Shows a tag's true-label attribute as radio button text, evaluated through
 * StudioPCFConfigManager.evalExpr with the tag as context. The constructor stores the tag and
 * default, then calls refresh, which reevaluates and sets the text.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.BooleanRadioInputNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JRadioButton;

public class RefreshableRadioButton extends JRadioButton implements IRefreshable
{
  private XmlTag node;
  private String defaultValue = null;

  public RefreshableRadioButton( XmlTag node, String defaultValue )
  {
    this.node = node;
    // Unlike RefreshableLabel, a null default is kept as is, so getValue then passes the raw
    // attribute as the second evalExpr argument.
    this.defaultValue = defaultValue;
    refresh();
  }
  
  @Override
  public void refresh()
  {
    setText( getValue( node ) );
  }

  public String getValue( XmlTag node )
  {
    String attributeValue = getLabel( node );
    // A null default falls back to the raw attribute itself, so both evalExpr arguments are the
    // same string.
    return StudioPCFConfigManager.evalExpr( attributeValue, defaultValue == null ? attributeValue : defaultValue,
                                            new StudioPCFConfigManager.EvaluationContext( node ) );
  }

  protected XmlTag getNode()
  {
    return node;
  }

  protected String getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * Overridable hook that getValue uses to read the raw attribute; it reads the true-label
   * attribute.
   */
  protected String getLabel( XmlTag node )
  {
    return PCFPsiUtil.getAttributeValue( node, BooleanRadioInputNode.TRUE_LABEL.getAttributeName() );
  }
}
