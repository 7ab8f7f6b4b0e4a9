/*
 * Decides whether an edit to a relationship between two typelists may proceed. It wraps one
 * typelist pre-filter for each side and accepts only when both accept.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.shell.typelists.TypelistPromptPreFilter;
import com.elnovio.studio.shell.typelists.TypelistResource;

public class LOBRelationshipPromptPreFilter extends PromptPreFilter {

  private final TypelistPromptPreFilter _parentTypelistPreFilter;
  private final TypelistPromptPreFilter _childTypelistPreFilter;

  public LOBRelationshipPromptPreFilter(TypelistResource parentTypelist, TypelistResource childTypelist, IResourceTree tree) {
    _parentTypelistPreFilter = new TypelistPromptPreFilter(parentTypelist, tree);
    _childTypelistPreFilter = new TypelistPromptPreFilter(childTypelist, tree);
  }

  @Override
  public boolean acceptEdit() {
    // Because of the short circuit, the child typelist's filter is not asked when the parent
    // typelist's filter refuses.
    return _parentTypelistPreFilter.acceptEdit() && _childTypelistPreFilter.acceptEdit();
  }
}
