/*
 * Wraps each enum constant in a WrappedEnum and passes the resulting array, in declaration order,
 * to DefaultComboBoxModel as its items.
 */
package com.elnovio.studio.settings.config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;

public class EnumWithLabelComboBoxModel<E extends Enum> extends DefaultComboBoxModel<EnumWithLabelComboBoxModel.WrappedEnum<E>> {
  public EnumWithLabelComboBoxModel(E[] enums) {
    super(wrap(enums).toArray(new WrappedEnum[enums.length]));
  }

  private static <E extends Enum> List<WrappedEnum<E>> wrap(E[] enums) {
    return Arrays.stream(enums).map(WrappedEnum::make).collect(Collectors.toList());
  }

  public static class WrappedEnum<E extends Enum> {
    public static <E extends Enum> WrappedEnum<E> make(E value) {
      return new WrappedEnum<>(value);
    }

    WrappedEnum(E value) {}
  }
}
