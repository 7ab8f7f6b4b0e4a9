// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import gw.entity.EntityDefinition;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.util.GosuModuleUtil;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.FileSystemGosuClassRepository;
import gw.lang.reflect.gs.GosuClassTypeLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A class known by its name: a Java class on the class path, a class of the language (.gs, .gsx,
 * .gsp, and the rules and rule sets .gr, .grs) of a source root of the project's modules, a rule
 * set category (a folder under rules of a source root), or an
 * entity or typelist of the project's metadata (config/metadata/entity/<Name>.eti, else
 * config/extensions/entity/<Name>.eti,
 * config/metadata/typelist/<Name>.tti). An entity's properties are its columns, typekeys and
 * foreign keys. A class's supertypes and functions are those of its type, a source's from its parse.
 */
public class GosuNamedPsiClass extends PsiElementBase implements GosuPsiClass {
  private static final Map<Project, GosuClassTypeLoader> LOADERS = new WeakHashMap<>();

  private final String _qualifiedName;
  private final Project _project;
  private final GlobalSearchScope _scope;
  private final List<GosuPsiProperty> _properties = new ArrayList<>();
  private VirtualFile _file;

  private GosuNamedPsiClass(String qualifiedName, Project project, GlobalSearchScope scope) {
    super("");
    _qualifiedName = qualifiedName;
    _project = project;
    _scope = scope;
  }

  /** The loader of the classes of the project's source roots, given to the type system, so that a parse finds them. */
  public static synchronized GosuClassTypeLoader classLoader(Project project) {
    List<File> roots = new ArrayList<>();
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentSourceRoots()) roots.add(new File(root.getPath()));
    GosuClassTypeLoader loader = LOADERS.get(project);
    if (loader == null || !((FileSystemGosuClassRepository) loader.getRepository()).getRoots().equals(roots)) {
      loader = new GosuClassTypeLoader(new FileSystemGosuClassRepository(roots.toArray(new File[0]), GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS)) {
        /** The text of the file's document while it has changes not saved yet, as the IDE's documents hold it. */
        @Override
        protected String unsavedText(File file) {
          VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
          Document document = virtualFile == null ? null : FileDocumentManager.getInstance().getCachedDocument(virtualFile);
          return document != null && FileDocumentManager.getInstance().isDocumentUnsaved(document) ? document.getText() : null;
        }
      };
      TypeSystem.pushGlobalTypeLoader(loader);
      LOADERS.put(project, loader);
    }
    return loader;
  }

  /** The classes of the language in the source roots of the scope's project, each named from the innermost root that holds it. */
  public static List<GosuNamedPsiClass> sourceClasses(GlobalSearchScope scope) {
    Map<String, GosuNamedPsiClass> classes = new LinkedHashMap<>();
    Project project = scope.getProject();
    for (VirtualFile root : ProjectRootManager.getInstance(project).getContentSourceRoots()) {
      for (VirtualFile file : VfsUtil.collectChildrenRecursively(root)) {
        if (!file.isDirectory() && Arrays.asList(GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS).contains("." + file.getExtension())
            && root.equals(GosuModuleUtil.findSourceRoot(file, project))) {
          String path = VfsUtilCore.getRelativePath(file, root, '.');
          String name = path.substring(0, path.lastIndexOf('.'));
          if (!classes.containsKey(name)) classes.put(name, find(name, scope));
        }
      }
    }
    return new ArrayList<>(classes.values());
  }

  /** The class of the name in the scope's project, or null when nothing has that name. */
  public static GosuNamedPsiClass find(String qualifiedName, GlobalSearchScope scope) {
    if (qualifiedName == null) return null;
    Project project = scope == null ? null : scope.getProject();
    String base = project == null ? null : project.getBasePath();
    if (qualifiedName.startsWith("entity.") || qualifiedName.startsWith("typekey.")) {
      boolean entity = qualifiedName.startsWith("entity.");
      String name = qualifiedName.substring(qualifiedName.indexOf('.') + 1);
      File file = new File(base + "/config/metadata/" + (entity ? "entity/" + name + ".eti" : "typelist/" + name + ".tti"));
      if (entity && !file.isFile()) file = new File(base + "/config/extensions/entity/" + name + ".eti");
      if (base == null || !file.isFile()) return null;
      GosuNamedPsiClass psiClass = new GosuNamedPsiClass(qualifiedName, project, scope);
      if (entity) {
        for (Map.Entry<String, String> property : EntityDefinition.read(file).getProperties().entrySet()) {
          psiClass._properties.add(new Property(psiClass, property.getKey(), CommonTypes.getType(property.getValue(), scope)));
        }
      }
      return psiClass;
    }
    for (Module module : project == null ? new Module[0] : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) {
        VirtualFile category = qualifiedName.startsWith("rules.") ? root.findFileByRelativePath(qualifiedName.replace('.', '/')) : null;
        if (category != null && category.isDirectory()) return new GosuNamedPsiClass(qualifiedName, project, scope);
        for (String extension : GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS) {
          VirtualFile file = root.findFileByRelativePath(qualifiedName.replace('.', '/') + extension);
          if (file == null) continue;
          GosuNamedPsiClass psiClass = new GosuNamedPsiClass(qualifiedName, project, scope);
          psiClass._file = file;
          return psiClass;
        }
      }
    }
    try {
      Class.forName(qualifiedName, false, GosuNamedPsiClass.class.getClassLoader());
      return new GosuNamedPsiClass(qualifiedName, project, scope);
    } catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }

  public GosuPsiProperty[] getProperties() { return _properties.toArray(GosuPsiProperty.EMPTY_ARRAY); }

  /** The class's type: a source's from the project's classes, else the type system's. */
  private IType type() {
    return _file != null ? classLoader(_project).getType(_qualifiedName) : TypeSystem.getByFullNameIfValid(_qualifiedName);
  }

  public GosuPsiMethod[] getAllMethods() {
    Map<String, GosuPsiMethod> methods = new LinkedHashMap<>();
    for (IType t = type(); t != null; t = t.getSupertype()) {
      for (IMethodInfo m : t.getTypeInfo().getMethods()) methods.putIfAbsent(m.getName(), new Method(this, m.getDisplayName(), m.isStatic()));
    }
    return methods.values().toArray(new GosuPsiMethod[0]);
  }

  /** True when the class is a subtype of the base, directly, or at any depth when deep. */
  public boolean isInheritor(GosuPsiClass base, boolean deep) {
    IType type = type();
    IType baseType = base instanceof GosuNamedPsiClass ? ((GosuNamedPsiClass) base).type() : null;
    if (type == null || baseType == null || type.equals(baseType)) return false;
    if (deep) return baseType.isAssignableFrom(type);
    return baseType.equals(type.getSupertype()) || Arrays.asList(type.getInterfaces()).contains(baseType);
  }

  public PsiFile getContainingFile() { return _file == null ? null : PsiManager.getInstance(_project).findFile(_file); }

  public String getQualifiedName() { return _qualifiedName; }
  public String getName() { return _qualifiedName.substring(_qualifiedName.lastIndexOf('.') + 1); }
  public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("read-only"); }
  public Project getProject() { return _project; }
  public GlobalSearchScope getResolveScope() { return _scope == null ? GlobalSearchScope.EMPTY_SCOPE : _scope; }
  public GosuPsiClass getSuperClass() {
    IType type = type();
    return type == null || type.getSupertype() == null ? null : find(type.getSupertype().getName(), _scope);
  }
  public GosuPsiClass getContainingClass() { return null; }
  public boolean isInterface() { return type() != null && type().isInterface(); }
  public boolean equals(Object o) { return o instanceof GosuNamedPsiClass && ((GosuNamedPsiClass) o)._qualifiedName.equals(_qualifiedName); }
  public int hashCode() { return _qualifiedName.hashCode(); }
  public String toString() { return _qualifiedName; }

  /** A member of a class, with its name. */
  private abstract static class Member extends PsiElementBase {
    final GosuNamedPsiClass _owner;
    private final String _name;

    Member(GosuNamedPsiClass owner, String name) {
      super("");
      _owner = owner;
      _name = name;
    }

    public String getName() { return _name; }
    public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("read-only"); }
    public GosuPsiClass getContainingClass() { return _owner; }
    public Project getProject() { return _owner.getProject(); }
    public String toString() { return _name; }
  }

  /** A property of a class, with its name and type. */
  private static class Property extends Member implements GosuPsiProperty {
    private final GosuPsiClassType _type;

    Property(GosuNamedPsiClass owner, String name, GosuPsiClassType type) {
      super(owner, name);
      _type = type;
    }

    public GosuPsiClassType getType() { return _type; }
    public GlobalSearchScope getResolveScope() { return _owner.getResolveScope(); }
  }

  /** A function of a class, with its name and whether it is static. */
  private static class Method extends Member implements GosuPsiMethod {
    private final boolean _static;

    Method(GosuNamedPsiClass owner, String name, boolean isStatic) {
      super(owner, name);
      _static = isStatic;
    }

    public boolean hasModifierProperty(String modifier) { return "static".equals(modifier) && _static; }
  }
}
