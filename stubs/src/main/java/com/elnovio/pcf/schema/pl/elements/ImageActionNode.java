// Stand-in for the application platform's page-file schema element ImageAction.
package com.elnovio.pcf.schema.pl.elements;

public class ImageActionNode extends ActionBaseNode {
}
