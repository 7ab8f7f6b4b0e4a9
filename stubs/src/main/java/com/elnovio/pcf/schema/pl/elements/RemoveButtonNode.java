// Stand-in for the application platform's page-file schema element RemoveButton.
package com.elnovio.pcf.schema.pl.elements;

public class RemoveButtonNode extends ActionBaseNode {
}
