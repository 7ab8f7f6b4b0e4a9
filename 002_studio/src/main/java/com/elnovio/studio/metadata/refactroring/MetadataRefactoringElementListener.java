package com.elnovio.studio.metadata.refactroring;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;

/**
 * After an entity or typelist file is renamed, writes the new file name into its root tag so the
 * declared name follows the file. A move keeps the name.
 */
public class MetadataRefactoringElementListener implements RefactoringElementListener {
    public MetadataRefactoringElementListener(PsiElement element) {
    }

    @Override
    public void elementMoved(PsiElement newElement) {
    }

    @Override
    public void elementRenamed(PsiElement newElement) {
        if (newElement instanceof XmlFile) {
            XmlFile xmlFile = (XmlFile) newElement;
            MetadataRefactoringUtil.changeResourceName(xmlFile, MetadataRefactoringUtil.getResourceName(xmlFile));
        }
    }
}
