// Stand-in for the application platform's page-file schema element WebMessageWorksheet.
package com.elnovio.pcf.schema.pl.elements;

public class WebMessageWorksheetNode extends WorksheetNode {
}
