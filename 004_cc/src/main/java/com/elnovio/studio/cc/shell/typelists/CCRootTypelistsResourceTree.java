/*
 * Builds this module's typelist names from the controller's resource names, minus any name that
 * matches a LOB typelist from LOBMetadata, ignoring case.
 */
package com.elnovio.studio.cc.shell.typelists;

import com.elnovio.studio.cc.lob.LOBMetadata;
import com.elnovio.studio.shell.typelists.RootTypelistsResourceTree;
import com.elnovio.studio.shell.typelists.TypelistResourceController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CCRootTypelistsResourceTree extends RootTypelistsResourceTree {

  protected Collection<String> getTypelistNames() {
    LOBMetadata.init();
    final String[] lobTypelists = LOBMetadata.getLOBTypelistNames();
    // The names are copied into a new list, so later removals change only this copy.
    final Collection<String> typelistNames = new ArrayList<String>(TypelistResourceController.getInstance().getResourceNames(getModule()));
    // Drop every typelist whose name matches a LOB typelist, ignoring case
    final Iterator<String> iterator = typelistNames.iterator();
    while (iterator.hasNext()) {
      boolean filter = false;
      String typelistName = iterator.next();
      for (String lobTypelistName : lobTypelists) {
        // For example, "Status" is dropped if the LOB list holds "STATUS"; the loop stops at the
        // first match.
        filter = lobTypelistName.equalsIgnoreCase(typelistName);
        if (filter)
          break;
      }
      if (filter)
        iterator.remove();
    }
    return typelistNames;
  }
}
