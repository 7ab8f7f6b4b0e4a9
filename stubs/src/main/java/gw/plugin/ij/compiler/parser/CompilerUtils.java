// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.plugin.ij.compiler.parser;

import com.intellij.openapi.compiler.TranslatingCompiler;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public class CompilerUtils {
  /** The output item for copying the source unchanged; no compiler output is made here. */
  public static TranslatingCompiler.OutputItem copySourceToStandardOut(Module module, VirtualFile file) { return null; }
}
