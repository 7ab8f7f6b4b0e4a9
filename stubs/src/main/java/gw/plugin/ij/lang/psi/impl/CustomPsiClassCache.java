// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.lang.psi.impl;

import com.elnovio.pc.domain.productmodel.type.ProductModelTypeLoader;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.lang.reflect.IType;
import gw.plugin.ij.lang.psi.custom.CustomGosuClass;

/** PSI classes made for types that have no source: a product-model type's is the element of its file that declares it. */
public class CustomPsiClassCache {
  private static final CustomPsiClassCache INSTANCE = new CustomPsiClassCache();

  public static CustomPsiClassCache instance() { return INSTANCE; }

  public CustomGosuClass getPsiClass(IType type) {
    return type instanceof ProductModelTypeLoader.ProductModelType ? new ProductModelPsiClass((ProductModelTypeLoader.ProductModelType) type) : null;
  }

  /** The class of a product-model type, named by its code identifier; it opens its file at the element with that code identifier. */
  private static class ProductModelPsiClass extends PsiElementBase implements CustomGosuClass {
    private final IType _type;
    private final VirtualFile _file;
    private final Project _project;

    ProductModelPsiClass(ProductModelTypeLoader.ProductModelType type) {
      super("");
      _type = type;
      _file = LocalFileSystem.getInstance().findFileByIoFile(type.getFile());
      _project = ProjectUtil.guessProjectForFile(_file);
    }

    public void navigate(boolean requestFocus) {
      int offset = 0;
      for (XmlTag tag : PsiTreeUtil.findChildrenOfType(PsiManager.getInstance(_project).findFile(_file), XmlTag.class)) {
        if (getName().equals(tag.getAttributeValue("codeIdentifier"))) offset = tag.getTextOffset();
      }
      new OpenFileDescriptor(_project, _file, offset).navigate(requestFocus);
    }

    public String getQualifiedName() { return _type.getName(); }
    public String getName() { return _type.getRelativeName(); }
    public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("read-only"); }
    public GosuPsiClass getSuperClass() { return null; }
    public GosuPsiClass getContainingClass() { return null; }
    public boolean isInterface() { return false; }
  }
}
