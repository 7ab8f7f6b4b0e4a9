package com.elnovio.studio.update;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Every message goes to all registered writers, so console and log files receive the same lines.
 */
public class Logger {
  public final List<PrintWriter> outputs = new ArrayList<>();

  /**
   * Setup default output to System.out
   */
  public Logger() {
    outputs.add(new PrintWriter(System.out));
  }

  /**
   * Attach additional file-based output
   *
   * @param file file in which every log line will be written
   */
  public void registerOutput(final File file) {
    try {
      // A file that cannot be opened is reported through the outputs already registered and is not
      // added.
      outputs.add(new PrintWriter(file));
    } catch (IOException e) {
      log(e.getMessage());
      logException(e);
    }
  }

  /**
   * Write single log line
   *
   * @param msg message to log
   */
  public void log(final String msg) {
    write(msg);
  }

  /**
   * Write exception to log including the stack trace
   *
   * @param err exception to log
   */
  public void logException(final Throwable err) {
    for (PrintWriter output : outputs) {
      output.println(err.getMessage());
      err.printStackTrace(output);
      output.flush();
    }
  }

  /**
   * Flushing after each line keeps files current, since no writer is ever closed here.
   */
  private void write(final String msg) {
    for (PrintWriter output : outputs) {
      output.println(msg);
      output.flush();
    }
  }

}
