// Stand-in for the IDE platform's Java PSI (not the real platform).
package com.intellij.psi;

public interface PsiExpression extends PsiAnnotationMemberValue {
}
