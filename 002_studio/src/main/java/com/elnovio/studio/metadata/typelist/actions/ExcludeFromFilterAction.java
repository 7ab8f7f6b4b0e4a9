/*
 * Exclude variant of the filter action: it passes FilterType.EXCLUDE, so the entries written under
 * the chosen typefilter are exclude tags.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.typelist.TypelistBundle;

public class ExcludeFromFilterAction extends AbstractAddToFilterAction {

  public ExcludeFromFilterAction(EditorContext context) {
    super(context, TypelistBundle.message("ExcludeFromFilter.dots"), MetadataIcons.ADD_CATEGORY, FilterType.EXCLUDE );
  }
}
