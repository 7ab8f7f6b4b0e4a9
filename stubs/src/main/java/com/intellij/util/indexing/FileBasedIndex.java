// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.io.KeyDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.concurrent.TimeUnit;

/**
 * Runs the indexer of each registered index over the files of a project's content roots that the
 * index's input filter accepts. Before each query the files are checked against the state they were
 * indexed in (modification time and size): new and changed files are indexed again, deleted ones
 * are dropped, so the results follow the files on disk.
 */
public abstract class FileBasedIndex {
  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }
  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }
  private static final FileBasedIndex INSTANCE = new FileBasedIndex() { };
  private final Map<Project, ProjectIndexes> myProjects = new WeakHashMap<>();

  public static FileBasedIndex getInstance() { return INSTANCE; }

  public <K, V> Collection<VirtualFile> getContainingFiles(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) {
    Set<VirtualFile> files = new LinkedHashSet<>();
    processValues(indexId, dataKey, null, (file, value) -> files.add(file) || true, filter);
    return files;
  }

  public <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) {
    List<V> values = new ArrayList<>();
    processValues(indexId, dataKey, null, (file, value) -> values.add(value) || true, filter);
    return values;
  }

  public <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
    List<K> keys = new ArrayList<>();
    processAllKeys(indexId, keys::add, GlobalSearchScope.allScope(project), null);
    return keys;
  }

  public <K> boolean processAllKeys(ID<K, ?> indexId, Processor<? super K> processor, Project project) {
    return processAllKeys(indexId, processor, GlobalSearchScope.allScope(project), null);
  }

  /** Each key that a file of the scope holds, once. */
  @SuppressWarnings("unchecked")
  public <K> boolean processAllKeys(ID<K, ?> indexId, Processor<? super K> processor, GlobalSearchScope scope, IdFilter idFilter) {
    for (ProjectIndexes indexes : indexesOf(scope)) {
      Set<IndexKey> seen = new HashSet<>();
      for (Map.Entry<VirtualFile, Map<IndexKey, Object>> e : indexes.entries(indexId)) {
        if (!inScope(e.getKey(), scope)) continue;
        for (IndexKey key : e.getValue().keySet()) {
          if (seen.add(key) && !processor.process((K) key.myKey)) return false;
        }
      }
    }
    return true;
  }

  /** Gives the processor each file of the scope (only inFile when it is given) that holds the key, with its value. */
  @SuppressWarnings("unchecked")
  public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope filter) {
    for (ProjectIndexes indexes : indexesOf(filter)) {
      IndexKey key = indexes.key(indexId, dataKey);
      if (key == null) continue;
      for (Map.Entry<VirtualFile, Map<IndexKey, Object>> e : indexes.entries(indexId)) {
        if (inFile != null && !inFile.equals(e.getKey())) continue;
        if (!e.getValue().containsKey(key) || !inScope(e.getKey(), filter)) continue;
        if (!processor.process(e.getKey(), (V) e.getValue().get(key))) return false;
      }
    }
    return true;
  }

  /** Brings the indexes of the project up to date with its files at once (as when the project opens). */
  public void requestRebuild(Project project) {
    indexes(project).update();
  }

  private static boolean inScope(VirtualFile file, GlobalSearchScope scope) {
    return scope == null || scope.contains(file);
  }

  /** The up-to-date indexes of the scope's project, or of every open project when the scope names none. */
  private List<ProjectIndexes> indexesOf(GlobalSearchScope scope) {
    Project project = scope == null ? null : scope.getProject();
    List<Project> projects = project != null ? Collections.singletonList(project) : Arrays.asList(ProjectManager.getInstance().getOpenProjects());
    List<ProjectIndexes> result = new ArrayList<>();
    for (Project p : projects) {
      ProjectIndexes indexes = indexes(p);
      indexes.update();
      result.add(indexes);
    }
    return result;
  }

  private synchronized ProjectIndexes indexes(Project project) {
    return myProjects.computeIfAbsent(project, ProjectIndexes::new);
  }

  /** A key compared as the index's key descriptor compares keys. */
  private static final class IndexKey {
    private final Object myKey;
    private final KeyDescriptor<Object> myDescriptor;

    IndexKey(Object key, KeyDescriptor<Object> descriptor) {
      myKey = key;
      myDescriptor = descriptor;
    }

    @Override
    public int hashCode() {
      return myDescriptor == null ? Objects.hashCode(myKey) : myDescriptor.getHashCode(myKey);
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof IndexKey)) return false;
      Object other = ((IndexKey) o).myKey;
      return myDescriptor == null ? Objects.equals(myKey, other) : myDescriptor.isEqual(myKey, other);
    }
  }

  /** The indexed data of one project: per index, the map of each file that the index accepted. */
  private static final class ProjectIndexes {
    private final Project myProject;
    private final Map<String, String> myStamps = new HashMap<>();
    private final Map<String, Map<String, Map<IndexKey, Object>>> myData = new HashMap<>();
    private List<FileBasedIndexExtension> myExtensions = Collections.emptyList();
    private boolean myUpdating;

    ProjectIndexes(Project project) {
      myProject = project;
    }

    @SuppressWarnings("unchecked")
    synchronized IndexKey key(ID<?, ?> id, Object key) {
      FileBasedIndexExtension ext = extension(id);
      return ext == null ? null : new IndexKey(key, ext.getKeyDescriptor());
    }

    private FileBasedIndexExtension extension(ID<?, ?> id) {
      for (FileBasedIndexExtension ext : myExtensions) if (ext.getName().getName().equals(id.getName())) return ext;
      return null;
    }

    /** A copy of the files and their maps of the index, in path order. */
    synchronized List<Map.Entry<VirtualFile, Map<IndexKey, Object>>> entries(ID<?, ?> id) {
      List<Map.Entry<VirtualFile, Map<IndexKey, Object>>> result = new ArrayList<>();
      Map<String, Map<IndexKey, Object>> data = myData.get(id.getName());
      if (data == null) return result;
      for (Map.Entry<String, Map<IndexKey, Object>> e : new TreeMap<>(data).entrySet()) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(e.getKey()));
        if (file != null) result.add(new AbstractMap.SimpleImmutableEntry<>(file, e.getValue()));
      }
      return result;
    }

    /**
     * Indexes the new and changed files of the content roots and drops the deleted ones. A query made
     * by an indexer while it runs sees the data as it stands.
     */
    synchronized void update() {
      if (myUpdating || myProject.isDisposed()) return;
      myUpdating = true;
      try {
        List<FileBasedIndexExtension> extensions = Arrays.asList(FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensions());
        if (!extensions.equals(myExtensions)) {
          myExtensions = extensions;
          myStamps.clear();
          myData.clear();
        }
        Map<String, String> current = scan();
        for (String path : new ArrayList<>(myStamps.keySet())) {
          if (!current.containsKey(path)) {
            myStamps.remove(path);
            for (Map<String, Map<IndexKey, Object>> data : myData.values()) data.remove(path);
          }
        }
        for (Map.Entry<String, String> e : current.entrySet()) {
          if (e.getValue().equals(myStamps.get(e.getKey()))) continue;
          myStamps.put(e.getKey(), e.getValue());
          index(e.getKey());
        }
      }
      finally {
        myUpdating = false;
      }
    }

    @SuppressWarnings("unchecked")
    private void index(String path) {
      VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(path));
      Content content = file == null ? null : new Content(file, myProject);
      for (FileBasedIndexExtension ext : myExtensions) {
        Map<String, Map<IndexKey, Object>> data = myData.computeIfAbsent(ext.getName().getName(), n -> new HashMap<>());
        data.remove(path);
        try {
          if (content == null || !ext.getInputFilter().acceptInput(file)) continue;
          Map<Object, Object> map = (Map<Object, Object>) ext.getIndexer().map(content);
          if (map == null || map.isEmpty()) continue;
          Map<IndexKey, Object> keys = new HashMap<>();
          for (Map.Entry<Object, Object> entry : map.entrySet()) keys.put(new IndexKey(entry.getKey(), ext.getKeyDescriptor()), entry.getValue());
          data.put(path, keys);
        }
        catch (RuntimeException | LinkageError ex) {
          System.err.println("Index " + ext.getName() + " cannot index " + path + ": " + ex);
        }
      }
    }

    /** The files under the content roots of the project's modules (hidden folders left out), each with its state. */
    private Map<String, String> scan() {
      Map<String, String> files = new HashMap<>();
      Set<String> roots = new TreeSet<>();
      for (Module module : ModuleManager.getInstance(myProject).getModules()) {
        for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) roots.add(root.getPath());
      }
      for (String root : roots) {
        try {
          Files.walkFileTree(new File(root).toPath(), new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
              return dir.getFileName() != null && dir.getFileName().toString().startsWith(".") ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
              if (attrs.isRegularFile()) {
                files.put(file.toAbsolutePath().normalize().toString().replace('\\', '/'), attrs.lastModifiedTime().to(TimeUnit.NANOSECONDS) + ":" + attrs.size());
              }
              return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) {
              return FileVisitResult.CONTINUE;
            }
          });
        }
        catch (IOException e) {
          System.err.println("Cannot list " + root + ": " + e);
        }
      }
      return files;
    }
  }

  /** The content of a file as an indexer reads it; read once, when first asked. */
  private static final class Content extends UserDataHolderBase implements FileContent {
    private final VirtualFile myFile;
    private final Project myProject;
    private byte[] myBytes;

    Content(VirtualFile file, Project project) {
      myFile = file;
      myProject = project;
    }

    public FileType getFileType() {
      return myFile.getFileType();
    }

    public VirtualFile getFile() {
      return myFile;
    }

    public String getFileName() {
      return myFile.getName();
    }

    public Project getProject() {
      return myProject;
    }

    public byte[] getContent() {
      if (myBytes == null) {
        try {
          myBytes = myFile.contentsToByteArray();
        }
        catch (IOException e) {
          myBytes = new byte[0];
        }
      }
      return myBytes;
    }

    public CharSequence getContentAsText() {
      return new String(getContent(), StandardCharsets.UTF_8);
    }

    public PsiFile getPsiFile() {
      return PsiManager.getInstance(myProject).findFile(myFile);
    }
  }
}
