// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.compiler;

import java.util.ResourceBundle;

public class GosuCompilerBundle {
  public static String message(String key) { return ResourceBundle.getBundle( "gw.gosu.ij.compiler.GosuCompilerBundle" ).getString( key ); }
}
