// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import gw.entity.EntityDefinition;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A class known by its name: a Java class on the class path, a Gosu class (.gs) of a source root
 * of the project's modules, or an entity or typelist of the project's metadata
 * (config/metadata/entity/<Name>.eti, config/metadata/typelist/<Name>.tti). An entity's properties
 * are its columns, typekeys and foreign keys.
 */
public class GosuNamedPsiClass extends PsiElementBase implements GosuPsiClass {
  private final String _qualifiedName;
  private final Project _project;
  private final GlobalSearchScope _scope;
  private final List<GosuPsiProperty> _properties = new ArrayList<>();

  private GosuNamedPsiClass(String qualifiedName, Project project, GlobalSearchScope scope) {
    super("");
    _qualifiedName = qualifiedName;
    _project = project;
    _scope = scope;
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
        if (root.findFileByRelativePath(qualifiedName.replace('.', '/') + ".gs") != null) return new GosuNamedPsiClass(qualifiedName, project, scope);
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

  public String getQualifiedName() { return _qualifiedName; }
  public String getName() { return _qualifiedName.substring(_qualifiedName.lastIndexOf('.') + 1); }
  public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("read-only"); }
  public Project getProject() { return _project; }
  public GlobalSearchScope getResolveScope() { return _scope == null ? GlobalSearchScope.EMPTY_SCOPE : _scope; }
  public GosuPsiClass getSuperClass() { return null; }
  public GosuPsiClass getContainingClass() { return null; }
  public boolean isInterface() { return false; }
  public boolean equals(Object o) { return o instanceof GosuNamedPsiClass && ((GosuNamedPsiClass) o)._qualifiedName.equals(_qualifiedName); }
  public int hashCode() { return _qualifiedName.hashCode(); }
  public String toString() { return _qualifiedName; }

  /** A property of a class, with its name and type. */
  private static class Property extends PsiElementBase implements GosuPsiProperty {
    private final GosuNamedPsiClass _owner;
    private final String _name;
    private final GosuPsiClassType _type;

    Property(GosuNamedPsiClass owner, String name, GosuPsiClassType type) {
      super("");
      _owner = owner;
      _name = name;
      _type = type;
    }

    public String getName() { return _name; }
    public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("read-only"); }
    public GosuPsiClassType getType() { return _type; }
    public GosuPsiClass getContainingClass() { return _owner; }
    public Project getProject() { return _owner.getProject(); }
    public GlobalSearchScope getResolveScope() { return _owner.getResolveScope(); }
    public String toString() { return _name; }
  }
}
