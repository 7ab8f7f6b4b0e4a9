/*
 * Gives code working on an open GX model editor one place to reach that editor's virtual file,
 * project, document, module and parsed XML file. Each accessor looks these up again on every call
 * and keeps no copy.
 */
package com.elnovio.studio.gx;

import com.google.common.base.Supplier;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;

public class GXEditorContext {
    public final GXModelFileEditor editor;

    public GXEditorContext(Schema schema, GXModelFileEditor metadataEditor) {

        editor = metadataEditor;
    }

    public VirtualFile getVirtualFile() {
        return editor.getVirtualFile();
    }

    public Project getProject() {
        return editor.getProject();
    }

    public Document findDocument() {
        return FileDocumentManager.getInstance().getDocument(getVirtualFile());
    }

    public Module getModule(){
        // The module is found from the parsed XML file, so this throws IllegalStateException
        // whenever xmlFile() does.
        return ModuleUtil.findModuleForPsiElement(xmlFile());
    }

    public XmlFile xmlFile() {
        VirtualFile vf = getVirtualFile();
        XmlFile xmlFile = (XmlFile) PsiManager.getInstance(getProject()).findFile(vf);
        // The file may have no parsed PSI form, for example if it is not loaded as XML, so fail
        // loudly rather than return null.
        if( xmlFile == null ) {
            throw new IllegalStateException( "There is no psi xml file for " + vf );
        }
        return xmlFile;
    }

    /**
     * Defers the XML file lookup until get() is called and repeats it on every call, so callers
     * always see the current file.
     */
    public class XmlFileSupplier implements Supplier<XmlFile> {
        @Override
        public XmlFile get() {
            return xmlFile();
        }
    }
}
