// Stand-in for the application platform's page-file schema element InfoBar.
package com.elnovio.pcf.schema.pl.elements;

public class InfoBarNode extends AbstractTopElementNode {
}
