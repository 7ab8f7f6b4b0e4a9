// Stand-in for the application platform's page-file schema element TabBar.
package com.elnovio.pcf.schema.pl.elements;

public class TabBarNode extends AbstractTopElementNode {
}
