// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonLiteral;

/** A number, true, false or null. */
public class JsonLiteralImpl extends JsonElementImpl implements JsonLiteral {
}
