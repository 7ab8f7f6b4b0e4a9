// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

import com.intellij.psi.PsiFile;
import java.util.*;

public interface JsonFile extends JsonElement, PsiFile {
}
