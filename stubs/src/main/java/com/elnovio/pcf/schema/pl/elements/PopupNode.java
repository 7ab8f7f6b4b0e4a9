// Stand-in for the application platform's page-file schema element Popup.
package com.elnovio.pcf.schema.pl.elements;

public class PopupNode extends AbstractLocationNode {
}
