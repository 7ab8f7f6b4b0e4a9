// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.swing.JCheckBox;
import javax.swing.text.JTextComponent;

public abstract class BasicDomElementComponent<T extends DomElement> extends CompositeCommittable implements CommittablePanel {
  protected final T myDomElement;
  public BasicDomElementComponent(T domElement) { myDomElement = domElement; }
  public T getDomElement() { return myDomElement; }
  public Project getProject() { return myDomElement.getManager().getProject(); }
  public Module getModule() { return myDomElement.getModule(); }

  /** Binds each text field and check box field of this form to the DOM value its name gives (myEnv: getEnv()). */
  protected final void bindProperties() {
    // Only check boxes and text components are bound here, and fields of any other component type
    // are skipped; the platform also binds other kinds, such as combo boxes.
    for (Field f : getClass().getDeclaredFields()) {
      String n = f.getName().startsWith("my") ? f.getName().substring(2) : f.getName();
      if (n.isEmpty()) continue;
      try {
        Method getter = myDomElement.getClass().getMethod("get" + Character.toUpperCase(n.charAt(0)) + n.substring(1));
        if (!GenericDomValue.class.isAssignableFrom(getter.getReturnType())) continue;
        f.setAccessible(true);
        Object component = f.get(this);
        GenericDomValue<?> value = (GenericDomValue<?>) getter.invoke(myDomElement);
        if (component instanceof JCheckBox) {
          BooleanControl c = new BooleanControl(new DomStringWrapper(value).asBoolean());
          c.bind((JCheckBox) component);
          addComponent(c);
        } else if (component instanceof JTextComponent) {
          JTextComponent text = (JTextComponent) component;
          text.setText(value.getStringValue());
          text.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) { value.setStringValue(text.getText()); }
            public void removeUpdate(javax.swing.event.DocumentEvent e) { value.setStringValue(text.getText()); }
            public void changedUpdate(javax.swing.event.DocumentEvent e) { }
          });
        }
      } catch (NoSuchMethodException e) {
        continue;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
