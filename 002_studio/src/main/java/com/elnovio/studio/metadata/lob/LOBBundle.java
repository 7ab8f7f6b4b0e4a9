/*
 * Looks up text in the LOB message resource bundle by key and formats it with the given parameters
 * through CommonBundle. It rejects a null key, and a null result, through one shared reporter that
 * throws.
 */
package com.elnovio.studio.metadata.lob;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class LOBBundle {
    @NonNls
    private static final String BUNDLE = "com.elnovio.studio.messages.LOB";

    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = "com.elnovio.studio.messages.LOB") String key, Object... params) {
        // A null key fails here with IllegalArgumentException (code 0), before any bundle lookup.
        if (key == null) {
            $$$reportNull$$$0(0);
        }

        String message = CommonBundle.message(ResourceBundle.getBundle("com.elnovio.studio.messages.LOB"), key, params);
        // Code 1 marks a null lookup result, so callers get IllegalStateException instead of null.
        if (message == null) {
            $$$reportNull$$$0(1);
        }

        return message;
    }

    /**
     * Code 0 fills a three-slot message naming the parameter key, the class and the method. Code 1
     * fills two slots, class and method, and reaches the IllegalStateException at the end.
     */
    private static /* synthetic */ void $$$reportNull$$$0(int n) {
        String string = "@NotNull method %s.%s must not return null";
        switch (n) {
            default:
                string = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                break;
            case 1:
        }
        Object[] objectArray = new Object[n != 1 ? 3 : 2];
        switch (n) {
            default:
                objectArray[0] = "key";
                break;
            case 1:
                objectArray[0] = "com/elnovio/studio/metadata/lob/LOBBundle";
                break;
        }
        switch (n) {
            default:
                objectArray[1] = "com/elnovio/studio/metadata/lob/LOBBundle";
                break;
            case 1:
                objectArray[1] = "message";
                break;
        }
        switch (n) {
            case 1:
                break;
            default:
                objectArray[2] = "message";
        }
        String string2 = String.format(string, objectArray);
        switch (n) {
            default:
                throw new IllegalArgumentException(string2);
            case 1:
                break;
        }
        throw new IllegalStateException(string2);
    }
}
