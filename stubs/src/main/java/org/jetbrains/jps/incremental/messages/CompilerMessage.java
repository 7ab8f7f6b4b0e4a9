// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.messages;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CompilerMessage extends BuildMessage {
  private final String myCompilerName;
  private final String mySourcePath;
  private final long myProblemBeginOffset;
  private final long myProblemEndOffset;
  private final long myProblemLocationOffset;
  private final long myLine;
  private final long myColumn;

  public CompilerMessage(String compilerName, Throwable internalError) {
    this(compilerName, Kind.ERROR, stackTrace(internalError));
  }

  public CompilerMessage(String compilerName, Kind kind, String messageText) {
    this(compilerName, kind, messageText, null, -1L, -1L, -1L, -1L, -1L);
  }

  public CompilerMessage(String compilerName, Kind kind, String messageText, String sourcePath) {
    this(compilerName, kind, messageText, sourcePath, -1L, -1L, -1L, -1L, -1L);
  }

  public CompilerMessage(String compilerName, Kind kind, String messageText, String sourcePath,
                         long problemBeginOffset, long problemEndOffset, long problemLocationOffset,
                         long locationLine, long locationColumn) {
    super(messageText, kind);
    myCompilerName = compilerName;
    // This stub keeps the source path as given, so an empty path stays empty and backslashes stay;
    // the platform's class stores null for an empty path and uses forward slashes.
    mySourcePath = sourcePath;
    myProblemBeginOffset = problemBeginOffset;
    myProblemEndOffset = problemEndOffset;
    myProblemLocationOffset = problemLocationOffset;
    myLine = locationLine;
    myColumn = locationColumn;
  }

  private static String stackTrace(Throwable t) {
    StringWriter writer = new StringWriter();
    t.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  public String getCompilerName() {
    return myCompilerName;
  }

  public String getSourcePath() {
    return mySourcePath;
  }

  public long getLine() {
    return myLine;
  }

  public long getColumn() {
    return myColumn;
  }

}
