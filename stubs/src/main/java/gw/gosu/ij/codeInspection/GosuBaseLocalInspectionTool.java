// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.codeInspection;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class GosuBaseLocalInspectionTool extends LocalInspectionTool {
}
