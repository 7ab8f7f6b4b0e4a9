/*
 * Keeps a list of bindings between Swing widgets and DOM string values, and copies data across
 * them in either direction. Each bind call appends a control, its GenericDomValue and a Coercer.
 * setControls later walks the list in binding order, pushing model values into widgets, and
 * setModel walks it the same way, writing widget state back. Bindings are only ever added, never
 * removed. Coercers do all the conversion: fields use plain text, combos use the selected item,
 * and QNameToCombo turns prefixed names into QName items, adding or deleting xmlns declarations on
 * the value's tag.
 */
package com.elnovio.studio.wsc;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.GenericDomValue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

/**
 * Instances hold the state for a single binding operation on a form.
 */
public class UIBinder {

  private final List<BindItem<?, ?>> fields = new ArrayList<>();

  public void bind(JTextField control, GenericDomValue<String> domValue,
      Coercer<String, JTextField> coercer) {

    fields.add(new BindItem<>(control, domValue, coercer));
  }

  /**
   * Raw combos get StringToCombo, so the selected item must be a String or null when setModel
   * runs.
   */
  public void bind(JComboBox control, GenericDomValue<String> domValue) {

    fields.add(new BindItem<>(control, domValue, StringToCombo.INSTANCE));
  }

  public <E> void bind(JComboBox<E> control, GenericDomValue<String> domValue,
      Coercer<String, JComboBox<E>> coercer) {

    fields.add(new BindItem<>(control, domValue, coercer));
  }

  /**
   * Sets controls to correspond to {@link GenericDomValue} instances.
   */
  public void setControls() {
    // The raw BindItem type lets the wildcard domValue go back into its coercer; bind matched the
    // types when it built the item.
    for (BindItem bi: fields) {
      bi.coercer.setControlValue(bi.domValue, bi.control);
    }
  }

  /**
   * Sets {@link GenericDomValue} instances to correspond to controls state.
   */
  public void setModel() {
    for (BindItem bi: fields) {
      bi.coercer.setModelValue(bi.domValue, bi.control);
    }
  }

  /**
   * Connector of WSDL model item and Swing widget.
   *
   * @param <T> the inner value of {@link GenericDomValue}
   * @param <C> the type of {@link JComponent} derived component
   */
  public static interface Coercer<T, C extends JComponent> {

    void setModelValue(GenericDomValue<T> domValue, C control);

    void setControlValue(GenericDomValue<T> domValue, C control);
  }

  public enum StringToField implements Coercer<String, JTextField> {
    INSTANCE;

    @Override
    public void setModelValue(GenericDomValue<String> value, JTextField field) {
      value.setValue(field.getText());
    }

    @Override
    public void setControlValue(GenericDomValue<String> value, JTextField field) {
      field.setText(value.getValue());
    }
  }

  public enum StringToCombo implements Coercer<String, JComboBox> {
    INSTANCE;

    @Override
    public void setModelValue(GenericDomValue<String> value, JComboBox field) {
      value.setValue((String) field.getSelectedItem());
    }

    @Override
    public void setControlValue(GenericDomValue<String> value, JComboBox field) {
      field.setSelectedItem(value.getValue());
    }
  }

  /**
   * Coercer for model type in <b>xsd namespace.local form</b>.
   */
  public static class QNameToCombo implements Coercer<String, JComboBox<QName>> {

    private final Consumer<GenericDomValue<String>> cleanupAction;

    /**
     * Default constructor that makes DomValues undefined on setting "NULL" type.
     */
    public QNameToCombo() {
      // Undefines the value only when it exists and is valid, so a value that was never written is
      // left alone.
      this(v -> {
        if (v.exists() && v.isValid()) {
          v.undefine();
        }
      });
    }

    /**
     * Constructs instance with specified behaviour of setting DomValues.
     *
     * @param cleanupAction the action to execute on setting value to NULL,
     *                      being provided with the DomValue to set.
     */
    public QNameToCombo(Consumer<GenericDomValue<String>> cleanupAction) {
      this.cleanupAction = cleanupAction;
    }

    /**
     * Tries ns0 through ns999 and returns the first prefix with no xmlns declaration on this tag
     * itself, or null if all 1000 are taken.
     */
    private String findVacantNamespacePrefix(XmlTag tag) {
      for (int i = 0; i < 1000; i++) {
        String nsPrefix = "ns" + i;
        if (tag.getAttribute("xmlns:" + nsPrefix) == null) {
          return nsPrefix;
        }
      }
      return null;
    }

    @Override
    public void setModelValue(GenericDomValue<String> value, JComboBox<QName> field) {
      QName comboBoxValue = (QName) field.getSelectedItem();

      // Choosing WSCUtil.NULL_QNAME hands the value to cleanupAction instead of writing a name.
      if (WSCUtil.NULL_QNAME.equals(comboBoxValue)) {
        cleanupAction.accept(value);
      } else {

        XmlTag tag = value.getXmlTag();
        String newValueStr;

        // With no tag yet, setValue creates it, so the tag is fetched again before ns0 is
        // declared; for {urn:x}Order this writes ns0:Order and xmlns:ns0="urn:x".
        if (tag == null) {
          // creating ns prefix, tag content and namespace attribute
          value.setValue("ns0:" + comboBoxValue.getLocalPart());
          tag = value.getXmlTag();
          if (tag != null) {
            tag.setAttribute("xmlns:ns0", comboBoxValue.getNamespaceURI());
          }
        } else {

          // Deleting the old declaration first lets its prefix be picked again: a value ns0:A
          // loses xmlns:ns0, so ns0 is vacant for the new name.
          cleanUpNsInfo(tag, value.getValue());

          String nsPrefix = findVacantNamespacePrefix(tag);

          // When no prefix is free, the local part is written bare, without a namespace.
          if (nsPrefix == null) {
            newValueStr = comboBoxValue.getLocalPart();
          } else {
            newValueStr = nsPrefix + ":" + comboBoxValue.getLocalPart();
            tag.setAttribute("xmlns:" + nsPrefix, comboBoxValue.getNamespaceURI());
          }

          value.setValue(newValueStr);
        }
      }
    }

    private void cleanUpNsInfo(XmlTag tag, String tagValue) {
      XmlAttribute definingAttr = findDefiningAttr(tag, tagValue);

      if (definingAttr != null) {
        definingAttr.delete();
      }
    }

    /**
     * Resolves the value's prefix to a namespace and returns the first xmlns: attribute on the tag
     * whose value is that namespace, which may be declared under another prefix; unprefixed or
     * null values give null.
     */
    private XmlAttribute findDefiningAttr(XmlTag tag, String tagValue) {
      if (tagValue != null) {
        String[] nsPrefixAndValue = tagValue.split(":");
      if (nsPrefixAndValue.length > 1) {

        String targetNamespace = tag.getNamespaceByPrefix(nsPrefixAndValue[0]);

        for (XmlAttribute attr : tag.getAttributes()) {
          if (attr.getName().startsWith("xmlns:")
              && targetNamespace.equals(attr.getValue())) {
            return attr;
          }
        }
      }
      }

      return null;
    }

    @Override
    public void setControlValue(GenericDomValue<String> value, JComboBox<QName> field) {
      XmlTag tag = value.getXmlTag();
      String valueStr = value.getValue();

      if (tag == null || valueStr == null) {
        field.setSelectedItem(WSCUtil.NULL_QNAME);
      } else {
        String targetNamespace = null;
        String localValue = null;
        // For ns1:Order with ns1 bound to urn:x, this selects QName(urn:x, Order); a bare name or
        // an unresolvable prefix becomes a QName with an empty namespace and the whole string as
        // its local part.
        String[] nsAndValue = valueStr.split(":");
        if (nsAndValue.length > 1) {
          targetNamespace = tag.getNamespaceByPrefix(nsAndValue[0]);
        localValue = nsAndValue[1];
        }
        if (targetNamespace == null || localValue == null) {
          field.setSelectedItem(new QName("", valueStr));
        } else {
          field.setSelectedItem(new QName(targetNamespace, localValue));
        }
      }
    }
  }

  /**
   * Internal data bean for holding info.
   *
   * @param <T> mirrors {@link GenericDomValue#getValue()}
   * @param <C> mirrors {@link JComponent} derivatives
   */
  static class BindItem<T, C extends JComponent> {
    public final C control;
    public final GenericDomValue<?> domValue;
    public final Coercer<T, C> coercer;

    BindItem(C control, GenericDomValue<T> domValue,
        Coercer<T, C> coercer) {
      this.control = control;
      this.domValue = domValue;
      this.coercer = coercer;
    }
  }
}
