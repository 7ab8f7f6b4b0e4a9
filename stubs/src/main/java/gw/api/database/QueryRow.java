// Stand-in for the language runtime's api support (not the real runtime).
package gw.api.database;

public class QueryRow {
  public Object getColumn(int index) { return null; }
}
