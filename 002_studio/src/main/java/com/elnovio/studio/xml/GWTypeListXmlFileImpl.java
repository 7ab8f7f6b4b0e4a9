/*
 * Changes how type list XML files that exist only in memory are presented. When the backing
 * virtual file is a LightVirtualFile, the file shows its PSI name, a location of "(subtype)"
 * followed by the virtual file's name, and its own icon. Any other file keeps the inherited
 * presentation.
 */
package com.elnovio.studio.xml;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.testFramework.LightVirtualFile;

import javax.swing.Icon;

/**
 * Identifies XML files that define type lists; light (subtype) files
 * get their own presentation.
 */
public class GWTypeListXmlFileImpl extends GWXmlFileImpl {
    public GWTypeListXmlFileImpl(FileViewProvider provider, IElementType contentElementType) {
        super(provider, contentElementType);
    }

    @Override
    public ItemPresentation getPresentation() {
        if (getVirtualFile() instanceof LightVirtualFile) {
            return new ItemPresentation() {
                @Override
                public String getPresentableText() {
                    return getName();
                }

                @Override
                public String getLocationString() {
                    return "(subtype) " + getVirtualFile().getName();
                }

                @Override
                public Icon getIcon(boolean unused) {
                    // The outer-class qualifier is required, because inside the anonymous class
                    // the name getIcon first resolves to the presentation's own method.
                    return GWTypeListXmlFileImpl.this.getIcon(0);
                }
            };
        }
        return super.getPresentation();
    }
}
