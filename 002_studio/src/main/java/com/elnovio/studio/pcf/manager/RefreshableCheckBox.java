/*
 * A check box whose text is the tag's label attribute run through evalExpr, recomputed on every
 * refresh.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ActionBaseNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JCheckBox;

public class RefreshableCheckBox extends JCheckBox implements IRefreshable {
  private XmlTag node;
  private String defaultValue = null;

  public RefreshableCheckBox(XmlTag node, String defaultValue) {
    this.node = node;
    this.defaultValue = defaultValue;
    // Because refresh runs in the constructor, any override of getValue or getLabel is called
    // before the subclass's own fields are set.
    refresh();
  }

  @Override
  public void refresh() {
    setText(getValue(node));
  }

  public String getValue(XmlTag node) {
    String attributeValue = getLabel(node);
    // With no default, the raw label attribute is passed as the fallback.
    return StudioPCFConfigManager.evalExpr(attributeValue,
      defaultValue == null ? attributeValue : defaultValue,
      new StudioPCFConfigManager.EvaluationContext(node)
    );
  }

  protected XmlTag getNode() {
    return node;
  }

  protected String getDefaultValue() {
    return defaultValue;
  }

  protected String getLabel(XmlTag node) {
    return PCFPsiUtil.getAttributeValue(node, ActionBaseNode.LABEL.getAttributeName());
  }
}
