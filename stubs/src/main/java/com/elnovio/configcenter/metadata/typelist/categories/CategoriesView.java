// Stand-in for the application platform's view of a typelist's categories (not the real platform).
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.typelist.TypelistMetadataView;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import gw.xml.parser2.PLXMLNode;

/** Shows the typelist tree; incoming tells which direction of category links the view is for. */
public class CategoriesView extends TypelistMetadataView {
  private final boolean myIncoming;

  public CategoriesView(PLXMLNode xmlNode, Document document, VirtualFile file, ActionPredicate editPredicate,
                        IPLXMLNodeModificationContext modificationContext, boolean incoming) {
    super(xmlNode, document, file, editPredicate, modificationContext);
    myIncoming = incoming;
  }

  public boolean isIncoming() {
    return myIncoming;
  }
}
