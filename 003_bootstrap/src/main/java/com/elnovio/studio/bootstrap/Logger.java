/*
 * Sends each log message or exception trace to every registered writer, starting with standard
 * output; a file registered later receives only what is written after it is added.
 */
package com.elnovio.studio.bootstrap;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Logger {

    public final List<PrintWriter> outputs = new ArrayList<>(  );

    public Logger() {
        outputs.add( new PrintWriter( System.out ) );
    }

    /**
     * Register an output stream that we should write all logging messages to
     */
    public void registerOutput( File file ) {
        try {
            // If the file cannot be opened for writing, the error and its stack trace go to the
            // outputs already registered, and that file is skipped.
            outputs.add( new PrintWriter( file ) );
        } catch( IOException e ) {
            log( e.getMessage() );
            logException( e );
        }
    }

    public void log( String msg ) {
        write( msg );
    }

    public void logException( Throwable err ) {
        for( PrintWriter output : outputs ) {
            output.println( err.getMessage() );
            err.printStackTrace( output );
            output.flush();
        }
    }

    private void write( String msg ) {
        for( PrintWriter output : outputs ) {
            output.println( msg );
            // Flushing after each message keeps file logs current even if the process ends
            // abruptly.
            output.flush();
        }
    }
}
