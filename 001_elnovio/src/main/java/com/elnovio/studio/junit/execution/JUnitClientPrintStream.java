package com.elnovio.studio.junit.execution;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Print stream whose text goes to the client's callback: each line, and whatever is pending on a
 * flush, is sent with print.
 */
public class JUnitClientPrintStream extends PrintStream
{
  public JUnitClientPrintStream( final JUnitClient<?> client )
  {
    super( new ByteArrayOutputStream()
    {
      public synchronized void write( int b )
      {
        super.write( b );
        if( b == '\n' )
        {
          flush();
        }
      }

      public synchronized void write( byte[] b, int off, int len )
      {
        super.write( b, off, len );
        flush();
      }

      public synchronized void flush()
      {
        if( size() > 0 )
        {
          String strText = toString();
          reset();
          client.getProxy().print( strText );
        }
      }
    }, true );
  }
}
