// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class SourceCodeReader {
  private final String _source;

  public SourceCodeReader(CharSequence source) { _source = source == null ? "" : source.toString(); }

  public String getSource() { return _source; }
}
