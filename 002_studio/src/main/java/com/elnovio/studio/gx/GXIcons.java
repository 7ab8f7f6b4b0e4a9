/*
 * Loads the GX file icon into a static field, which GXFileType shows.
 */
package com.elnovio.studio.gx;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class GXIcons extends StudioIcons {
    public final static ImageIcon GXFILE = loadIcon( "/com/elnovio/studio/images/gx/GXFile.png" );
}
