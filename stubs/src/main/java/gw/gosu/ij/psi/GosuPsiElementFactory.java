// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

public interface GosuPsiElementFactory {
  /** The expression that the text is, parsed. */
  default gw.gosu.ij.psi.GosuPsiExpression createExpressionFromText(String text, com.intellij.psi.PsiElement context) { return gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl.expression(text); }
  /** The function that the text declares, split into its parts. */
  default gw.gosu.ij.psi.GosuPsiMethod createMethodFromText(String p0, Object p1) { return gw.gosu.ij.psi.impl.GosuSourceSplitter.parseMethod(p0); }
  /** A reference to the package, by its qualified name. */
  default Object createReferenceExpression(gw.gosu.ij.psi.impl.file.GosuPsiPackageImpl p0) { return gw.gosu.ij.psi.impl.source.GosuPsiProgramFileImpl.reference(p0.getQualifiedName()); }
  GosuPsiElementFactory SERVICE = new GosuPsiElementFactory() {};
  /** The annotation that the text is. */
  default gw.gosu.ij.psi.GosuPsiAnnotation createAnnotationFromText(String p0, gw.gosu.ij.psi.GosuPsiClass p1) { return gw.gosu.ij.psi.impl.GosuSourceSplitter.parseAnnotation(p0); }
  default GosuPsiElementFactory getInstance(com.intellij.openapi.project.Project project) { return this; }
  /** The class whose body the text is, split into its members. */
  default gw.gosu.ij.psi.GosuPsiClass createClassFromText(String p0, Object p1) { return gw.gosu.ij.psi.impl.GosuSourceSplitter.parseClass(p0); }
  default gw.gosu.ij.psi.GosuPsiType createPrimitiveType(String p0) { return null; }
  default gw.gosu.ij.psi.GosuPsiType createType(gw.gosu.ij.psi.GosuPsiClass p0) { return createType(p0, new GosuPsiType[0]); }
  default gw.gosu.ij.psi.GosuPsiClassType createType(gw.gosu.ij.psi.GosuPsiClass p0, gw.gosu.ij.psi.GosuPsiType[] p1) {
    return p0 == null ? null : CommonTypes.getType(p0.getQualifiedName(), p0.getResolveScope());
  }
}
