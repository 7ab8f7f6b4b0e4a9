// Stand-in for the IDE platform's structure view builder (not the real platform).
package com.intellij.ide.structureView;


public interface StructureViewBuilder {
}
