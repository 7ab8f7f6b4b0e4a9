/*
 * Root of the typecode localization tree. It holds the typecode tag being edited and the module
 * whose locales it lists. doInitChildren builds one language node per locale name the module
 * reports, in that collection's order, and sets this node as each child's parent.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.elnovio.studio.l10n.GosuI18nUtil;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;
import java.util.Vector;

class TypecodeL10NRootTreeNode extends DefaultTreeNode {
  private XmlTag myTypecodeNode;
  private final Module myModule;

  public XmlTag getTypecodeNode() {
    return myTypecodeNode;
  }

  /**
   * Changing the typecode leaves the children alone, since they depend only on the module's
   * locales.
   */
  public void setTypecodeNode(XmlTag typecodeNode) {
    myTypecodeNode = typecodeNode;
  }

  public TypecodeL10NRootTreeNode(XmlTag typecodeNode, Module module) {
    myTypecodeNode = typecodeNode;
    myModule = module;
  }

  @Override
  protected Vector<? extends DefaultTreeNode> doInitChildren() {
    Vector<DefaultTreeNode> result = new Vector<>();

    Collection<String> allLocales = GosuI18nUtil.getAllLocaleNames(myModule);

    for (String locale: allLocales) {
      TypecodeL10NLanguageTreeNode child = new TypecodeL10NLanguageTreeNode(locale);
      child.setParentInternal(this);
      result.add(child);
    }
    return result;
  }
}
