// Stand-in for the IDE platform's JSON PSI (not the real platform).
package com.intellij.json.psi.impl;

import com.intellij.json.psi.JsonArray;

public class JsonArrayImpl extends JsonElementImpl implements JsonArray {
}
