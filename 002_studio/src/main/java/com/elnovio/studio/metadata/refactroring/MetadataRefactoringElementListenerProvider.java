/*
 * Supplies a refactoring listener only for PsiFiles that MDUtil recognises as entity or typelist
 * metadata. For any other element, including a file of another kind, it returns null, meaning no
 * listener is attached.
 */
package com.elnovio.studio.metadata.refactroring;

import com.elnovio.studio.metadata.MDUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

public class MetadataRefactoringElementListenerProvider implements RefactoringElementListenerProvider{
    @Override
    public RefactoringElementListener getListener(PsiElement element) {
        if (element instanceof PsiFile) {
            if(MDUtil.isEntityFile((PsiFile) element)||MDUtil.isTypelistFile(((PsiFile) element))){
                return new MetadataRefactoringElementListener(element);
            }
        }
        return null;
    }
}
