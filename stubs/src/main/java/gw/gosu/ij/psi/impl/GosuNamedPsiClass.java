// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

import com.elnovio.modules.file.MultiDirectory;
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
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import gw.entity.EntityDefinition;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiAnnotation;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.GosuPsiModifierList;
import gw.gosu.ij.psi.GosuPsiParameter;
import gw.gosu.ij.psi.GosuPsiParameterList;
import gw.gosu.ij.psi.GosuPsiProperty;
import gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl;
import gw.gosu.ij.util.GosuModuleUtil;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.FileSystemGosuClassRepository;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import javassist.ClassPool;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.NotFoundException;
import javassist.bytecode.Descriptor;
import javassist.bytecode.ParameterAnnotationsAttribute;
import javassist.bytecode.annotation.Annotation;
import javassist.bytecode.annotation.MemberValue;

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
 * config/metadata/typelist/<Name>.tti, else
 * config/extensions/typelist/<Name>.tti). An entity's properties are its columns, typekeys and
 * foreign keys, those of its extensions (<Name>.etx anywhere under config/extensions) too. A
 * class's supertypes and functions are those of its type, a source's from its parse.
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
      if (!file.isFile()) file = new File(base + "/config/extensions/" + file.getParentFile().getName() + "/" + file.getName());
      if (base == null || !file.isFile()) return null;
      GosuNamedPsiClass psiClass = new GosuNamedPsiClass(qualifiedName, project, scope);
      if (entity) {
        List<File> extensions = new MultiDirectory(new File[]{new File(base, "config/extensions")}).getFiles(name + ".etx");
        for (Map.Entry<String, String> property : EntityDefinition.read(file, extensions).getProperties().entrySet()) {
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

  /** The field of the name that the class's type has (such as a typelist's typecode TC_<code>), or null. */
  public GosuPsiField findFieldByName(String name, boolean checkBases) {
    IType type = type();
    return type == null || type.getTypeInfo().getProperty(name) == null ? null : new Field(this, name);
  }

  /** The class's type: a source's from the project's classes, else the type system's. */
  private IType type() {
    return _file != null ? classLoader(_project).getType(_qualifiedName) : TypeSystem.getByFullNameIfValid(_qualifiedName);
  }

  public GosuPsiMethod[] getAllMethods() {
    Map<String, GosuPsiMethod> methods = new LinkedHashMap<>();
    for (IType t = type(); t != null; t = t.getSupertype()) {
      for (IMethodInfo m : t.getTypeInfo().getMethods()) methods.putIfAbsent(m.getName(), new Method(this, m.getDisplayName(), m.isStatic(), m.getParameters().length));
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

  /** A field of a class, with its name. */
  private static class Field extends Member implements GosuPsiField {
    Field(GosuNamedPsiClass owner, String name) { super(owner, name); }
  }

  /** A function of a class, with its name, whether it is static and its number of parameters. */
  private static class Method extends Member implements GosuPsiMethod {
    private final boolean _static;
    private final int _parameterCount;

    Method(GosuNamedPsiClass owner, String name, boolean isStatic, int parameterCount) {
      super(owner, name);
      _static = isStatic;
      _parameterCount = parameterCount;
    }

    public boolean hasModifierProperty(String modifier) { return "static".equals(modifier) && _static; }

    /** The parameters, with the annotations that the class file of a Java class gives them (those kept for the compiler too). */
    public GosuPsiParameterList getParameterList() {
      List<List<Annotation>> annotations = new ArrayList<>();
      for (int i = 0; i < _parameterCount; i++) annotations.add(new ArrayList<>());
      try {
        ClassPool pool = new ClassPool();
        pool.appendClassPath(new LoaderClassPath(GosuNamedPsiClass.class.getClassLoader()));
        for (CtMethod method : pool.get(_owner._qualifiedName).getMethods()) {
          if (!method.getName().equals(getName()) || Descriptor.numOfParameters(method.getSignature()) != _parameterCount) continue;
          for (String tag : new String[]{ParameterAnnotationsAttribute.visibleTag, ParameterAnnotationsAttribute.invisibleTag}) {
            ParameterAnnotationsAttribute attribute = (ParameterAnnotationsAttribute) method.getMethodInfo().getAttribute(tag);
            Annotation[][] written = attribute == null ? new Annotation[0][] : attribute.getAnnotations();
            for (int i = 0; i < written.length && i < _parameterCount; i++) annotations.get(i).addAll(Arrays.asList(written[i]));
          }
          break;
        }
      } catch (NotFoundException e) {
        // a class of the language or of the metadata: no class file
      }
      ParameterList list = new ParameterList();
      for (List<Annotation> a : annotations) list._parameters.add(new Parameter(a));
      return list;
    }
  }

  /** The parameters of a function. */
  private static class ParameterList extends PsiElementBase implements GosuPsiParameterList {
    private final List<GosuPsiParameter> _parameters = new ArrayList<>();

    ParameterList() { super(""); }

    public GosuPsiParameter[] getParameters() { return _parameters.toArray(new GosuPsiParameter[0]); }
  }

  /** A parameter of a function; it is its own list of modifiers, its annotations. */
  private static class Parameter extends PsiElementBase implements GosuPsiParameter, GosuPsiModifierList {
    private final List<Annotation> _annotations;

    Parameter(List<Annotation> annotations) {
      super("");
      _annotations = annotations;
    }

    public GosuPsiModifierList getModifierList() { return this; }

    public GosuPsiAnnotation findAnnotation(String qualifiedName) {
      for (Annotation a : _annotations) if (a.getTypeName().equals(qualifiedName)) return new AnnotationElement(a);
      return null;
    }
  }

  /** An annotation of a class file: its name and the values of its attributes, as the language writes them. */
  private static class AnnotationElement extends PsiElementBase implements GosuPsiAnnotation {
    private final Annotation _annotation;

    AnnotationElement(Annotation annotation) {
      super("");
      _annotation = annotation;
    }

    public String getQualifiedName() { return _annotation.getTypeName(); }

    public PsiAnnotationMemberValue findDeclaredAttributeValue(String name) {
      MemberValue value = _annotation.getMemberValue(name);
      return value == null ? null : GosuPsiProgramFileImpl.expression(value.toString());
    }
  }
}
