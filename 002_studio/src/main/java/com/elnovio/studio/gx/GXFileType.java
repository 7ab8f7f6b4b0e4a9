/*
 * Defines the single "GX" file type, with the "gx" extension and its own icon, whose files are
 * handled as XML.
 */
package com.elnovio.studio.gx;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class GXFileType extends LanguageFileType {
    public static final GXFileType INSTANCE = new GXFileType();

    public static final String EXT = "gx";

    private GXFileType() {
        // The true flag registers this as a secondary type, so plain XML remains the main type for
        // the XML language.
        super(XMLLanguage.INSTANCE, true );
    }

    @NotNull
    public String getName() {
        return "GX";
    }

    @NotNull
    public String getDescription() {
        return "GX files";
    }

    @NotNull
    public String getDefaultExtension() {
        return EXT;
    }

    @Override
    public Icon getIcon() {
        return GXIcons.GXFILE;
    }


    public boolean isJVMDebuggingSupported() {
        return true;
    }
}
