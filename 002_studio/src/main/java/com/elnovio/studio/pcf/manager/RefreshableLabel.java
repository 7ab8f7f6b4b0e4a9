/*
 * Shows one attribute of a tag as label text, evaluated through StudioPCFConfigManager.evalExpr
 * with the tag as context. Both constructors end in the three-argument one, which stores the tag,
 * attribute name and default, then calls refresh. Subclasses reach the stored state through
 * getNode and getDefaultValue, and can change which attribute is read by overriding getLabel.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ActionBaseNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBLabel;

public class RefreshableLabel extends JBLabel implements IRefreshable
{
  private XmlTag node;
  private String defaultValue = null;
  /**
   * This initializer is always replaced by the constructor's attrName, because every constructor
   * chains to the three-argument one.
   */
  private String labelAttrName = ActionBaseNode.LABEL.getAttributeName();

  public RefreshableLabel( XmlTag node, String defaultValue )
  {
    this( node, ActionBaseNode.LABEL.getAttributeName(), defaultValue );
  }
  
  public RefreshableLabel( XmlTag node, String attrName, String defaultValue  )
  {
    this.node = node;
    // A null default becomes a single space, so defaultValue is non-null once construction
    // finishes.
    this.defaultValue = defaultValue == null ? " " : defaultValue;
    this.labelAttrName = attrName;
    // Called here so the label has text as soon as it is built; an overriding refresh therefore
    // runs before any field of a subclass is initialized.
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
   * Overridable hook that getValue uses to read the raw attribute; RemoveButtonWidgetConfigManager
   * replaces it to read a different attribute.
   */
  protected String getLabel( XmlTag node )
  {
    return PCFPsiUtil.getAttributeValue( node, labelAttrName );
  }
}
