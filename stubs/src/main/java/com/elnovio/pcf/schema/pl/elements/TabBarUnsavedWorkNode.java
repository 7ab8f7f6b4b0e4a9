// Stand-in for the application platform's page-file schema element TabBarUnsavedWork.
package com.elnovio.pcf.schema.pl.elements;

public class TabBarUnsavedWorkNode extends LinkNode {
}
