// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import java.util.*;

public abstract class FileBasedIndex {
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }
  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }
  private static final FileBasedIndex INSTANCE = new FileBasedIndex() { };
  public static FileBasedIndex getInstance() { return INSTANCE; }
  public <K, V> Collection<VirtualFile> getContainingFiles(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) { return Collections.emptyList(); }
  public <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) { return Collections.emptyList(); }
  public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) { return Collections.emptyList(); }
  public <K> boolean processAllKeys(ID<K, ?> indexId, Processor<? super K> processor, Project project) { return true; }
  public <K> boolean processAllKeys(ID<K, ?> indexId, Processor<? super K> processor, GlobalSearchScope scope, IdFilter idFilter) { return true; }
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope filter) { return true; }
}
