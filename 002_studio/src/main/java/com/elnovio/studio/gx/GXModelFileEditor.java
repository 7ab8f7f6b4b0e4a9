/*
 * A studio editor for GX model files whose view is a GXView over the edited file.
 */
package com.elnovio.studio.gx;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.editor.StudioInvalidInputException;
import com.elnovio.studio.view.IView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

public class GXModelFileEditor extends StudioEditor {

    public GXModelFileEditor(Project project, VirtualFile modelFile) {
        super(project, modelFile, GXBundle.message("Editor.Tab.Name"));
    }

    @Override
    protected IView createView() {
        try {
            return new GXView(this, getVirtualFile());
        } catch( Exception e ) {
            // Exceptions the helper treats as unignorable are rethrown unchanged.
            ExceptionHandling.rethrowUnignorableExceptions(e);
            e.printStackTrace();
            // All other failures dispose the editor and are wrapped with a readable "not valid"
            // message plus the cause's text.
            dispose();
            throw new StudioInvalidInputException(GXBundle.message("GXModelFile.Not.Valid") + "\n\n" + e.getMessage(), e );
        }
    }
}
