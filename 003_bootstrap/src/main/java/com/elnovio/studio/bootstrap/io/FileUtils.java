package com.elnovio.studio.bootstrap.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class FileUtils {

    /**
     * Deletes the directory with everything below it; a missing directory is left alone.
     */
    public static void deleteDirectory( File dir ) throws IOException {
        if( !dir.exists() ) {
            return;
        }
        try( Stream<Path> paths = Files.walk( dir.toPath() ) ) {
            for( Path path : (Iterable<Path>) paths.sorted( Comparator.reverseOrder() )::iterator ) {
                Files.delete( path );
            }
        }
    }
}
