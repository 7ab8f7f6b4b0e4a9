// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInsight.intention.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.util.IncorrectOperationException;
import gw.gosu.ij.psi.GosuDirectoryService;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiModifierList;
import gw.gosu.ij.psi.GosuPsiPackage;
import gw.gosu.ij.psi.impl.file.GosuPsiPackageImpl;

import javax.lang.model.SourceVersion;

/** Creates a subclass of a class (an implementation of an interface) in a Java file of its own. */
public class GosuCreateSubclassAction {
  /**
   * The class <name> of the directory's package in <name>.java, extending or implementing the base;
   * a name that is no Java identifier, or a package that is no Java name, is refused.
   */
  public static GosuPsiClass createSubclass(GosuPsiClass base, PsiDirectory dir, String className) {
    if (!SourceVersion.isIdentifier(className) || SourceVersion.isKeyword(className)) throw new IncorrectOperationException("'" + className + "' is not an identifier.");
    GosuPsiPackage pkg = GosuDirectoryService.getInstance().getPackage(dir);
    String pkgName = pkg == null ? "" : ((GosuPsiPackageImpl) pkg).getQualifiedName();
    if (!pkgName.isEmpty() && !SourceVersion.isName(pkgName)) throw new IncorrectOperationException("'" + pkgName + "' is not a package name.");
    SourceClass c = new SourceClass(dir.createFile(className + ".java"), pkgName.isEmpty() ? className : pkgName + "." + className);
    c.insert(0, (pkgName.isEmpty() ? "" : "package " + pkgName + ";\n\n") + "public class " + className
                + (base.isInterface() ? " implements " : " extends ") + base.getQualifiedName() + " {\n}\n");
    return c;
  }

  /**
   * A class over the text of its file, which its edits change and write: a member goes in after its
   * brace (getLBrace is the brace's offset), an annotation before its modifiers.
   */
  public static class SourceClass extends PsiElementBase implements GosuPsiClass {
    private final PsiFile _file;
    private final String _qualifiedName;

    SourceClass(PsiFile file, String qualifiedName) {
      super("");
      _file = file;
      _qualifiedName = qualifiedName;
    }

    private Document document() { return PsiDocumentManager.getInstance(getProject()).getDocument(_file); }

    private int header() { return document().getText().indexOf("public class " + getName()); }

    /** Puts the text at the offset of the file's text and writes the file. */
    public void insert(int offset, String text) {
      Document document = document();
      document.insertString(offset, text);
      FileDocumentManager.getInstance().saveDocument(document);
    }

    /** Puts the member, indented, on the lines after the offset, with a blank line before the next member. */
    public void insertMember(int offset, String member) {
      insert(offset, "\n  " + member.replace("\n", "\n  ") + (document().getText().startsWith("\n}", offset) ? "" : "\n"));
    }

    public Object getLBrace() { return document().getText().indexOf('{', header()); }

    public GosuPsiModifierList getModifierList() {
      class Modifiers extends PsiElementBase implements GosuPsiModifierList {
        Modifiers() {
          super(null);
          insert(0, new PsiElementBase("public") { });
        }

        public PsiElement addBefore(PsiElement element, PsiElement anchor) {
          SourceClass.this.insert(header(), element.getText() + "\n");
          return element;
        }
      }
      return new Modifiers();
    }

    public String getQualifiedName() { return _qualifiedName; }
    public String getName() { return _qualifiedName.substring(_qualifiedName.lastIndexOf('.') + 1); }
    public PsiElement setName(String name) throws IncorrectOperationException { throw new IncorrectOperationException("Cannot rename " + this); }
    public PsiFile getContainingFile() { return _file; }
    public Project getProject() { return _file.getProject(); }
    public GosuPsiClass getContainingClass() { return null; }
    public GosuPsiClass getSuperClass() { return null; }
    public boolean isInterface() { return false; }
    public String toString() { return _qualifiedName; }
  }
}
