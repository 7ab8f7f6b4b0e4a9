/*
 * Supplies completion, display and parsing for an IntelliTextField's text.
 */
package com.elnovio.studio.intellitext;

public interface IIntelliTextModel {
    public String getInsertionTextFrom( Object element );
    public String getDisplayText( Object element );
    public String getTypeName();

    /**
     * IntelliTextField treats a null result as invalid text.
     */
    public Object parseElement( String strValue );
    public String getFilterPrefix();
    public IIntelliTextModel getFilteredModel( String filterText );
}
