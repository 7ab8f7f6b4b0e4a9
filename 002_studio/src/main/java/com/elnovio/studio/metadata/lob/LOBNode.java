/*
 * Grouping folders shown under a TypecodeRef in the tree. Each subclass owns a mutable list that
 * LOBModel passes to LOBUtil.categorize to fill, and LOBModel then returns that same list as the
 * folder's children. All folders share one icon.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.TreeIconProvider;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.PlatformIcons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class LOBNode implements TreeIconProvider {
  /**
   * The typecode this folder belongs to. LOBModel reads its typelist to look up the relation shown
   * in column 2.
   */
  public final TypecodeRef parent;

  public LOBNode(TypecodeRef parent) {
    this.parent = parent;
  }

  @Override
  public Icon getIcon() {
    return PlatformIcons.FOLDER_ICON;
  }

  public static class ParentsNode extends LOBNode {
    public final List<TypecodeRef> typecodes = new ArrayList<>();

    public ParentsNode(TypecodeRef parent) {
      super(parent);
    }
  }

  public static class ChildrenNode extends LOBNode {
    public final List<TypecodeRef> typecodes = new ArrayList<>();

    public ChildrenNode(TypecodeRef parent) {
      super(parent);
    }
  }

  public static class OthersCategoriesNode extends LOBNode {
    public final List<XmlTag> categories = new ArrayList<>();

    public OthersCategoriesNode(TypecodeRef parent) {
      super(parent);
    }
  }

  public static class CategoryListNode extends LOBNode {
    public final List<XmlTag> categoryLists = new ArrayList<>();

    public CategoryListNode(TypecodeRef parent) {
      super(parent);
    }
  }

}
