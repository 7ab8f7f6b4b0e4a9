/*
 * An output stream that discards every byte, with one shared instance and a PrintStream over it
 * for silencing output.
 */
package com.elnovio.studio.junit.execution;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class DevNullStream extends OutputStream
{
  @Override
  public void write( int i ) throws IOException {}

  public static final DevNullStream INSTANCE = new DevNullStream();
  public static final PrintStream PRINT_STREAM = new PrintStream(INSTANCE);

}
