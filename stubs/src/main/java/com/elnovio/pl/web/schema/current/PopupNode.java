// Stand-in for the application platform's page-file schema node Popup.
package com.elnovio.pl.web.schema.current;

public class PopupNode extends AbstractTopElementNode {
}
