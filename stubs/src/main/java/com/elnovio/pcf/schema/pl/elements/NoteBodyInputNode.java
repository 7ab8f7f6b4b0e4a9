// Stand-in for the application platform's page-file schema element NoteBodyInput.
package com.elnovio.pcf.schema.pl.elements;

public class NoteBodyInputNode extends ValueInputTypeNode {
}
