/*
 * Applies a pending plugin update named by a descriptor file given as the first argument. It reads
 * the archive name from the descriptor, removes two plugin directories beside it, extracts the
 * archive into its plugins folder and deletes the descriptor. main logs UpdateException failures
 * as severe rather than rethrowing them, while IOExceptions still escape.
 */
package com.elnovio.studio.update;

import com.elnovio.studio.update.io.FileUtils;
import com.elnovio.studio.update.io.Utils;
import com.elnovio.studio.update.io.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public class UpdateBootstrap {

  private static Logger logger = Logger.getGlobal();

  private static void doUpdate( String[] args ) throws IOException {
    if( args.length < 1 ) {
      throw new UpdateException( "File to update descriptor isn't specified" );
    }
    File updateDescriptor = new File( args[0] ).getAbsoluteFile();
    if( !updateDescriptor.exists() ) {
      throw new UpdateException( "Unable to find update descriptor " + updateDescriptor );
    }
    // Every path below resolves against this directory.
    File studioDir = updateDescriptor.getParentFile();

    Properties info = Utils.readProperties( updateDescriptor );
    File archive = new File( studioDir, info.getProperty( "archive" ) );
    if( !archive.exists() ) {
      throw new UpdateException( "Unable to find Studio archive file " + archive );
    }

    FileUtils.deleteDirectory( new File( studioDir, "plugins/ij-studio" ) );
    FileUtils.deleteDirectory( new File( studioDir, "plugins/ij-gosu" ) );

    // The filter accepts every entry.
    ZipUtil.extract( archive, new File( studioDir, "plugins" ), ( dir, name ) -> true );

    // Deletion comes last, so any earlier failure leaves the descriptor in place.
    updateDescriptor.delete();
  }

  public static void main( String[] args ) throws IOException {
    try {
      doUpdate( args );
    }
    catch( UpdateException ex ) {
      logger.severe( ex.getMessage() );
    }
  }

  public static class UpdateException extends RuntimeException {
    public UpdateException( String message ) {
      super( message );
    }
  }
}
