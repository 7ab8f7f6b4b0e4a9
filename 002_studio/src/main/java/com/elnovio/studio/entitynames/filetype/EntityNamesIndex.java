/*
 * Maintains a file-based index from entity name to the files that declare that name. The filter
 * admits only files of the entity-name type. The indexer reads the name attribute of an Entity
 * root tag. The static helpers query the index for all names in a project, or for the first file
 * that declares a given name.
 */
package com.elnovio.studio.entitynames.filetype;

import com.google.common.collect.Iterables;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EntityNamesIndex extends ScalarIndexExtension<String> {
  public static final ID<String, Void> INDEX_ID = ID.create("entitynames");
  private static final FileBasedIndex.InputFilter FILTER 
      = file -> file.getFileType() == EntityNameFileType.INSTANCE;
  /**
   * Yields at most one key per file: the root's name attribute. It yields nothing when the root is
   * missing, is not named Entity, or has no name. The cast relies on the filter admitting only the
   * XML-based entity-name type.
   */
  private static final DataIndexer<String, Void, FileContent> INDEXER = inputData -> {
    XmlFile file = (XmlFile) inputData.getPsiFile();
    XmlTag root = file.getRootTag();
    if (root != null && "Entity".equals(root.getName())) {
      String entityName = root.getAttributeValue("name");
      if (entityName != null) {
        // A scalar index stores no value, so the key maps to null.
        return Collections.singletonMap(entityName, null);
      }
    }
    return Collections.emptyMap();
  };

  @NotNull
  @Override
  public ID<String, Void> getName() {
    return INDEX_ID;
  }

  @NotNull
  @Override
  public DataIndexer<String, Void, FileContent> getIndexer() {
    return INDEXER;
  }

  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return FILTER;
  }

  /**
   * True because the key comes from parsing the root tag, so edits to a file's text must reindex
   * it.
   */
  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * The platform rebuilds the index when this number changes, so raise it whenever the indexer's
   * output changes.
   */
  @Override
  public int getVersion() {
    return 2;
  }

  //================================================================================
  // Static Helpers - Lookup Helpers
  //================================================================================

  public static Collection<String> getEntityNames(Project project) {
    // Names declared in several files appear once, since these are index keys.
    return FileBasedIndex.getInstance().getAllKeys(INDEX_ID, project);
  }

  /**
   * When several files in scope declare the same name, the first one the index returns is chosen;
   * returns null when none is in scope.
   */
  public static VirtualFile getEntityFile(String entityName, GlobalSearchScope scope) {
    Collection<VirtualFile> files = FileBasedIndex.getInstance().getContainingFiles(INDEX_ID, entityName, scope);
    return Iterables.getFirst(files, null);
  }
}
