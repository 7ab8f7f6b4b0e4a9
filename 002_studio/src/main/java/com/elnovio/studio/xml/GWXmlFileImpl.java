package com.elnovio.studio.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;

/**
 * XML file known to Elnovio Studio, whose resolve scope is limited to the module containing the file
 * (with its dependencies and libraries) when there is one.
 */
public class GWXmlFileImpl extends XmlFileImpl {
    public GWXmlFileImpl(FileViewProvider provider, IElementType contentElementType) {
        super(provider, contentElementType);
    }

    @Override
    public GlobalSearchScope getFileResolveScope() {
        // A file outside any module gets no module and falls back to the default scope. Passing
        // false leaves test sources out of the module scope.
        final Module module = ModuleUtil.findModuleForPsiElement(this);
        return module != null
            ? module.getModuleWithDependenciesAndLibrariesScope(false)
            : super.getFileResolveScope();
    }
}
