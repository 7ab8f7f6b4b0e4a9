/*
 * Picks the PSI file class for each XML file by its file type. The three type list file types get
 * GWTypeListXmlFileImpl and every other file gets GWXmlFileImpl, both built with the standard XML
 * file element type.
 */
package com.elnovio.studio.xml;

import com.elnovio.studio.metadata.typelist.TIXFileType;
import com.elnovio.studio.metadata.typelist.TTIFileType;
import com.elnovio.studio.metadata.typelist.TTXFileType;
import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlElementType;

public class GWXMLParserDefinition extends XMLParserDefinition {

    /**
     * Use {@link GWTypeListXmlFileImpl} for type list XML files
     */
    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        FileType fileType = viewProvider.getVirtualFile().getFileType();
        // A type list file is recognised only when the type registered for its virtual file is one
        // of these three instances.
        if (TTIFileType.INSTANCE.equals(fileType) || TTXFileType.INSTANCE.equals(fileType) || TIXFileType.INSTANCE.equals(fileType)) {
            return new GWTypeListXmlFileImpl(viewProvider, XmlElementType.XML_FILE);
        }
        return new GWXmlFileImpl(viewProvider, XmlElementType.XML_FILE);
    }
}
