/*
 * Acts on an added file that MDUtil recognises as entity or typelist metadata. It rewrites the
 * name attribute in the file's root tag to match the new file's base name, using
 * MetadataRefactoringUtil for both the name and the rewrite.
 */
package com.elnovio.studio.metadata.refactroring;

import com.elnovio.studio.metadata.MDUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class MetadataUpdateAddedFileProcessor extends UpdateAddedFileProcessor {
    @Override
    public boolean canProcessElement(PsiFile file) {
        return MDUtil.isEntityFile(file)  || MDUtil.isTypelistFile(file);
    }

    @Override
    public void update(PsiFile psiFile, @Nullable PsiFile originalElement) throws IncorrectOperationException {
        // The cast assumes that every file canProcessElement accepts is an XmlFile.
        XmlFile xmlFile = (XmlFile)psiFile;
        String entityName = MetadataRefactoringUtil.getResourceName(xmlFile);
        MetadataRefactoringUtil.changeResourceName(xmlFile,entityName);
    }
}
