// Stand-in for the IDE platform's StructureViewBuilder (not the real platform).
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
