// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiElementFactory {
  /** The expression that the text is, parsed. */
  default gw.gosu.ij.psi.GosuPsiExpression createExpressionFromText(String text, com.intellij.psi.PsiElement context) { return gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl.expression(text); }
  /** The function that the text declares, split into its parts. */
  default gw.gosu.ij.psi.GosuPsiMethod createMethodFromText(String text, Object context) { return gw.gosu.ij.psi.impl.GosuSourceSplitter.parseMethod(text); }
  /** A reference to the package, by its qualified name. */
  default Object createReferenceExpression(gw.gosu.ij.psi.impl.file.GosuPsiPackageImpl psiPackage) { return gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl.reference(psiPackage.getQualifiedName()); }
  GosuPsiElementFactory SERVICE = new GosuPsiElementFactory() {};
  /** The annotation that the text is. */
  default gw.gosu.ij.psi.GosuPsiAnnotation createAnnotationFromText(String text, gw.gosu.ij.psi.GosuPsiClass context) { return gw.gosu.ij.psi.impl.GosuSourceSplitter.parseAnnotation(text); }
  default GosuPsiElementFactory getInstance(com.intellij.openapi.project.Project project) { return this; }
  /** The class whose body the text is, split into its members. */
  default gw.gosu.ij.psi.GosuPsiClass createClassFromText(String text, Object context) { return gw.gosu.ij.psi.impl.GosuSourceSplitter.parseClass(text); }
  default gw.gosu.ij.psi.GosuPsiType createPrimitiveType(String text) { return null; }
  default gw.gosu.ij.psi.GosuPsiType createType(gw.gosu.ij.psi.GosuPsiClass psiClass) { return createType(psiClass, new GosuPsiType[0]); }
  default gw.gosu.ij.psi.GosuPsiClassType createType(gw.gosu.ij.psi.GosuPsiClass psiClass, gw.gosu.ij.psi.GosuPsiType[] typeArguments) {
    return psiClass == null ? null : CommonTypes.getType(psiClass.getQualifiedName(), psiClass.getResolveScope());
  }
}
