/*
 * Base for search-result nodes that report typelist errors. Each node is flagged as an error when
 * it is built, shows its text as the display name, and ignores replace requests. On selection it
 * opens the named typelist in the editor if the typelist type factory knows that name.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import com.elnovio.util.SearchLocation;

import gw.api.scm.ScmAdapterException;
import gw.entity.ITypeList;
import gw.lang.GosuShop;

public abstract class TypelistErrorInfoNodeBase extends SourceInfoNode {
  private final String _typelistName;

  protected TypelistErrorInfoNodeBase(String text, SearchLocation location, String typelistName) {
    super(text, location);
    _typelistName = typelistName;
    setError(true);
  }

  protected String createDisplayName() {
    return getText();
  }

  protected void localReplace(String replaceText) throws ScmAdapterException {
    // empty
  }

  protected void localReplaceAllBegin() {
    // empty
  }

  protected void localReplaceAllEnd() {
    // empty
  }

  protected boolean select() {
    boolean result;
    // Returns false when no typelist of that name exists, so nothing is opened.
    ITypeList typelist =
      MetadataDependencies.getTypelistTypeFactory().getTypeListIntrinsicType(_typelistName);
    if (typelist != null) {
      TypeInfoDatabaseStudioUtil.openInEditor(GosuShop.getFeatureInfoRecordFactory().generateID(typelist));
      result = true;
    }
    else {
      result = false;
    }
    return result;
  }
}
