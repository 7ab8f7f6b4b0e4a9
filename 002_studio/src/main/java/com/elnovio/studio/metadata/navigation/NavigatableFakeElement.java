/*
 * Presents an XmlTag in a metadata file as a plain-text PSI element that the platform can list in
 * a chooser and navigate to. The constructor's text is what the chooser shows and what toString
 * returns. Navigation opens the tag's file, finds the open editor of the requested MetadataEditor
 * class and asks it to show the tag. Validity and navigability are reported as true whatever state
 * the tag is in.
 */
package com.elnovio.studio.metadata.navigation;

import com.elnovio.studio.metadata.MetadataEditor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.PsiPlainTextImpl;
import com.intellij.psi.xml.XmlTag;

public abstract class NavigatableFakeElement extends PsiPlainTextImpl implements Navigatable {

    /**
     * The tag handed to the editor on navigation, which also supplies the project and the
     * containing file.
     */
    protected final XmlTag target;
    /**
     * Only an open file editor that is an instance of this class receives the navigation.
     */
    protected final Class<? extends MetadataEditor> editorToNavigateTo;

    public NavigatableFakeElement(XmlTag target, Class<? extends MetadataEditor> editorToNavigateTo, String text) {
        super(text);

        this.editorToNavigateTo = editorToNavigateTo;
        this.target = target;
    }

    /**
     * Reports the tag's file, so the element is attributed to the metadata file rather than to a
     * text-only one.
     */
    @Override
    public PsiFile getContainingFile() {
        return target.getContainingFile();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean canNavigate() {
        return true;
    }

    @Override
    public boolean canNavigateToSource() {
        return true;
    }

    @Override
    public String toString() {
        return getText();
    }

    @Override
    public void navigate(boolean requestFocus) {
        Project project = target.getProject();
        PsiFile containingFile = target.getContainingFile();

        if (containingFile == null) {
            return;
        }

        VirtualFile virtualFile = containingFile.getVirtualFile();
        // openFile returns every editor for the file, and the loop picks the first one of the
        // wanted class.
        FileEditor[] fileEditors = FileEditorManager.getInstance(project).openFile(virtualFile, requestFocus);

        for (FileEditor editor : fileEditors) {
            if (editorToNavigateTo.isInstance(editor)) {
                MetadataEditor metadataEditor = (MetadataEditor) editor;

                // The tag selection and focus request are deferred with invokeLater, so they run
                // after the current event has finished.
                ApplicationManager.getApplication().invokeLater(() -> {
                    metadataEditor.navigateToTag(target);

                    if (requestFocus) {
                        IdeFocusManager.getInstance(project).requestFocus(metadataEditor.mainPanel, true);
                    }
                });

                // Stops at the first matching editor, so the tag is selected only once.
                break;
            }
        }
    }

}
