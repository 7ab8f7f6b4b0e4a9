/*
 * Include variant of the filter action: it passes FilterType.INCLUDE, so each picked typecode is
 * written as an include tag.
 */
package com.elnovio.studio.metadata.typelist.actions;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MetadataIcons;
import com.elnovio.studio.metadata.typelist.TypelistBundle;

public class IncludeIntoFilterAction extends AbstractAddToFilterAction {

  public IncludeIntoFilterAction(EditorContext context) {
    super(context, TypelistBundle.message("IncludeIntoFilter.dots"), MetadataIcons.ADD_FILTER, FilterType.INCLUDE );
  }
}
