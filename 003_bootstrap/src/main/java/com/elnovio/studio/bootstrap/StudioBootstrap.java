/*
 * Prepares the customer build directory named by the first argument. It first starts logging into
 * studio/.bootstrap.log. If the product properties file exists, its product.code selects icons
 * that overwrite the generic ones inside the studio-branding jar. Finally it removes a bundled
 * plugin directory under studio/sdk/plugins. Any failure is caught in main and logged with a
 * [FAIL] prefix, which skips the remaining steps without throwing.
 */
package com.elnovio.studio.bootstrap;

import com.elnovio.studio.bootstrap.io.FileUtils;
import com.elnovio.studio.bootstrap.io.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class StudioBootstrap {

    private static final Logger logger = new Logger();

    /**
     * @param args the first argument is the path to the customer build.
     */
    public static void main( String args[] ) {
        try {
            if( args.length < 1 ) {
                logger.log( "expected arguments: <path to customer build>" );
                return;
            }

            File appDir = new File( args[0] );
            // The log file is registered before any other work so later messages reach it. If the
            // studio directory is missing, the file cannot be created and logging continues on
            // standard output only.
            logger.registerOutput( new File( appDir, "studio/.bootstrap.log" ) );

            File propFile = new File( appDir, "modules/configuration/product.properties" );
            if( propFile.exists() ) {
                // replace the branding icons with the product-specific ones
                Properties info = Utils.readProperties( propFile );
                // A missing product.code yields null, which replaceIcons treats as nothing to
                // replace.
                String appCode = info.getProperty( "product.code" );
                File studioDir = new File( appDir, "studio" );
                replaceIcons( appCode, studioDir );
            }

            // delete java-decompiler
            File decompilerDir = new File( appDir, "studio/sdk/plugins/java-decompiler" );
            if( decompilerDir.exists() ) {
                FileUtils.deleteDirectory( decompilerDir );
            }

        } catch( Throwable th ) {
            logger.log( "[FAIL] " +  th.getMessage() );
        }
    }

    private static void replaceIcons( String appCode, File studioDir ) throws IOException {
        File ijStudio = new File( studioDir, "plugins/ij-studio" );

        if( appCode != null ) {
            File brandingJar = new File( ijStudio, "lib/studio-branding.jar" );
            if( brandingJar.exists() ) {
                replaceBrandingIcons( appCode, brandingJar );
            }
        }

    }

    private static void replaceBrandingIcons( String app, File brandingJarPath ) throws IOException {
        // The jar is opened as a zip file system so its entries can be overwritten in place, and
        // closing it at the end of the try block writes the changes back. For app code "abc",
        // icons/icon_abc_16.png replaces icons/icon16.png, and likewise for sizes 13 and 32.
        try( FileSystem brandingFS = FileSystems.newFileSystem( brandingJarPath.toPath(), (ClassLoader) null ) ) {
            copyIfExists( brandingFS.getPath( "icons/icon_" + app + "_13.png" ), brandingFS.getPath( "icons/icon13.png" ) );
            copyIfExists( brandingFS.getPath( "icons/icon_" + app + "_16.png" ), brandingFS.getPath( "icons/icon16.png" ) );
            copyIfExists( brandingFS.getPath( "icons/icon_" + app + "_32.png" ), brandingFS.getPath( "icons/icon32.png" ) );
        }
    }

    private static void copyIfExists( Path from, Path to ) throws IOException {
        if( Files.exists( from ) ) {
            Files.copy( from, to, StandardCopyOption.REPLACE_EXISTING );
        }
    }
}
