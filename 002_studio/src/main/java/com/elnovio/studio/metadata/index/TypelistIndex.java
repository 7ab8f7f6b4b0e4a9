/*
 * Static entry points that pass typelist lookups for a search scope through to MetadataFileIndex,
 * returning the typelist names, the files defining one typelist, or whether a typelist exists.
 */
package com.elnovio.studio.metadata.index;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;

public final class TypelistIndex {
  private TypelistIndex() { }

  public static Collection<String> getTypelistNames(GlobalSearchScope scope) {
    return MetadataFileIndex.getTypeLists(scope);
  }

  public static Collection<VirtualFile> getTypelistSourceFiles(String typelistName, GlobalSearchScope scope) {
    return MetadataFileIndex.getTypeListSourceFiles(scope, typelistName);
  }

  public static boolean typelistExists(String typelistName, GlobalSearchScope project) {
    // A typelist counts as existing when a canonical name can be found for the given name.
    return MetadataFileIndex.getCanonicalTypeListName(project, typelistName).isPresent();
  }
}
