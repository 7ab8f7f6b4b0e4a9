// Stand-in for the application platform's page-file schema node WebMessageWorksheet.
package com.elnovio.pl.web.schema.current;

public class WebMessageWorksheetNode extends WorksheetNode {
}
