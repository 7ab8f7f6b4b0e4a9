// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi;

public interface JsonLiteral extends JsonValue {
}
