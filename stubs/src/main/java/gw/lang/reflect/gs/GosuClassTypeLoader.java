// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads classes of the language from the files of a repository's source roots: a class is parsed
 * from its file (or the unsaved text an editor holds of it) when first asked for, and again when that has changed. A name with no class
 * file but a template (.gst) gives the template.
 */
public class GosuClassTypeLoader implements ITypeLoader, IStudioLoadableTypeLoader {
  public static final String[] ALL_NON_TEMPLATE_EXTS = {".gs", ".gsx", ".gsp", ".gr", ".grs"};

  private static GosuClassTypeLoader _default;

  private final IGosuClassRepository _repository;
  private final Map<String, Loaded> _classes = new ConcurrentHashMap<String, Loaded>();

  public GosuClassTypeLoader(IGosuClassRepository repository) { _repository = repository; }

  /** The loader the studio pushed, or one without source roots. */
  public static synchronized GosuClassTypeLoader getDefaultClassLoader() {
    GosuClassTypeLoader pushed = TypeSystem.getTypeLoader(GosuClassTypeLoader.class);
    if (pushed != null) return pushed;
    if (_default == null) _default = new GosuClassTypeLoader(new FileSystemGosuClassRepository(new File[0], ALL_NON_TEMPLATE_EXTS));
    return _default;
  }

  public IGosuClassRepository getRepository() { return _repository; }

  private List<File> roots() {
    return _repository instanceof FileSystemGosuClassRepository ? ((FileSystemGosuClassRepository) _repository).getRoots() : new ArrayList<File>();
  }

  private String[] extensions() {
    return _repository instanceof FileSystemGosuClassRepository ? ((FileSystemGosuClassRepository) _repository).getExtensions() : ALL_NON_TEMPLATE_EXTS;
  }

  /** The file of the class in the highest root that has one, or null. */
  public File findFile(String fullyQualifiedName) {
    return findFile(fullyQualifiedName, extensions());
  }

  /** The file of the name with one of the extensions in the highest root that has one, or null. */
  private File findFile(String fullyQualifiedName, String... extensions) {
    List<File> roots = roots();
    for (int i = roots.size() - 1; i >= 0; i--) {
      for (String ext : extensions) {
        File file = new File(roots.get(i), fullyQualifiedName.replace('.', File.separatorChar) + ext);
        if (file.isFile()) return file;
      }
    }
    return null;
  }

  public IGosuClass getType(String fullyQualifiedName) {
    File file = findFile(fullyQualifiedName);
    if (file == null) {
      _classes.remove(fullyQualifiedName);
      return GosuTemplateTypeLoader.read(fullyQualifiedName, findFile(fullyQualifiedName, ".gst"));
    }
    Loaded loaded = _classes.get(fullyQualifiedName);
    String unsaved = unsavedText(file);
    if (loaded == null || !loaded._file.equals(file)
        || (unsaved != null ? !unsaved.equals(loaded._class.getSource()) : loaded._modified != file.lastModified())) {
      try {
        String source = unsaved != null ? unsaved : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        loaded = new Loaded(file, new SourceGosuClass(fullyQualifiedName, source, file, isTestRoot(file)));
      } catch (IOException e) {
        return null;
      }
      _classes.put(fullyQualifiedName, loaded);
    }
    return loaded._class;
  }

  /** The text of the file as an editor holds it where it has changed the file and not saved it yet, else null: none here. */
  protected String unsavedText(File file) {
    return null;
  }

  private boolean isTestRoot(File file) {
    return file.getPath().contains(File.separator + "gtest" + File.separator);
  }

  /** The names of every class under the source roots. */
  public Set<? extends CharSequence> getAllTypeNames() {
    Set<String> names = new TreeSet<String>();
    for (File root : roots()) collect(root, "", names);
    return names;
  }

  private void collect(File dir, String pkg, Set<String> names) {
    File[] files = dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      if (f.isDirectory()) {
        collect(f, pkg + f.getName() + ".", names);
      } else {
        for (String ext : extensions()) {
          if (f.getName().endsWith(ext)) names.add(pkg + f.getName().substring(0, f.getName().length() - ext.length()));
        }
      }
    }
  }

  public void refresh(boolean clearCaches) { _classes.clear(); }

  /** The enhancements among the classes whose enhanced type is the given type. */
  public List<IGosuClass> getEnhancements(IType type) {
    List<IGosuClass> list = new ArrayList<IGosuClass>();
    for (CharSequence name : getAllTypeNames()) {
      File file = findFile(name.toString());
      if (file == null || !file.getName().endsWith(".gsx")) continue;
      IGosuClass c = getType(name.toString());
      if (c instanceof SourceGosuClass && type.equals(((SourceGosuClass) c).getEnhancedType())) list.add(c);
    }
    return list;
  }

  /** The enhancements of the type that the default loader knows. */
  public static List<IGosuClass> enhancementsOf(IType type) {
    return type == null ? new ArrayList<IGosuClass>() : getDefaultClassLoader().getEnhancements(type);
  }

  public EnhancementIndex getEnhancementIndex() { return new EnhancementIndex(); }

  /** Which enhancements apply to which types; rebuilt on demand. */
  public static class EnhancementIndex {
    public void resetIndexes() {}
  }

  private static class Loaded {
    final File _file;
    final long _modified;
    final SourceGosuClass _class;

    Loaded(File file, SourceGosuClass cls) {
      _file = file;
      _modified = file.lastModified();
      _class = cls;
    }
  }
}
