/*
 * XML codec for a toolbar item whose concrete JComponent class is named in the document. read
 * creates that class reflectively and tags the new instance with its action id. write records the
 * same two attributes, so the item can be rebuilt the same way. XMLToolbar later binds the action
 * id to an action.
 */
package com.elnovio.studio.util.toolbars;

import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.io.IOException;

import javax.swing.JComponent;

public class XMLCustomToolbarItem implements IXMLSerializable {
    public static final String XSI_TYPE = "CustomToolbarItem";

    public static final String TAG_ACTION_ID = "action-id";
    public static final String TAG_CLASS_NAME = "class-name";

    public String getXSIType() {
        return XSI_TYPE;
    }


    public Object read(XMLCodec inXML) throws IOException {
        String className = inXML.readStringAttribute(TAG_CLASS_NAME);

        try {
            // The named class needs an accessible no-argument constructor and must be a
            // JComponent. A missing class, a failed construction or an access failure is rethrown
            // unchecked.
            JComponent component = (JComponent) Class.forName(className).newInstance();
            component.putClientProperty(TAG_ACTION_ID, inXML.readStringAttribute(TAG_ACTION_ID));
            return component;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }


    public void write(XMLCodec outXML, Object obj) throws IOException {
        JComponent button = (JComponent) obj;
        outXML.writeStringAttribute(TAG_ACTION_ID, (String) button.getClientProperty(TAG_ACTION_ID));
        outXML.writeStringAttribute(TAG_CLASS_NAME, button.getClass().getName());
    }
}
