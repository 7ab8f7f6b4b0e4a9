// Stand-in for the application platform's lookup of category typecodes (not the real platform).
package com.elnovio.configcenter.metadata.typelist.categories;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;

public class CategoryRegistry {
  private static final CategoryRegistry INSTANCE = new CategoryRegistry();

  public static CategoryRegistry getInstance() {
    return INSTANCE;
  }

  /** The typecode of the loaded typelist, or null. */
  public TypecodeNode getCategoryTypecode(String typelistName, String code) {
    TypelistNode typelist = typelistName != null ? MetadataLoader.getInstance().getTypelist(typelistName) : null;
    return typelist != null ? typelist.getTypecode(code) : null;
  }
}
