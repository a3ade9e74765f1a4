// Stand-in for the IntelliJ Platform's OptionController: only what this plugin calls.
package com.intellij.codeInspection.options;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads and writes the options of an inspection by their bind ids. */
public interface OptionController {
  @Nullable Object getOption(@NotNull String bindId);

  void setOption(@NotNull String bindId, @Nullable Object value);

  /** A controller that also calls the listener after the given option is set. */
  default @NotNull OptionController onValueSet(@NotNull String bindId, @NotNull Consumer<Object> listener) {
    OptionController base = this;
    return new OptionController() {
      @Override
      public @Nullable Object getOption(@NotNull String id) {
        return base.getOption(id);
      }

      @Override
      public void setOption(@NotNull String id, @Nullable Object value) {
        base.setOption(id, value);
        if (id.equals(bindId)) listener.accept(value);
      }
    };
  }

  /** Options kept in the object's public fields; strings are converted to the field's type. */
  static @NotNull OptionController fieldsOf(@NotNull Object owner) {
    return new OptionController() {
      @Override
      public @Nullable Object getOption(@NotNull String bindId) {
        try {
          return field(bindId).get(owner);
        }
        catch (IllegalAccessException e) {
          throw new IllegalArgumentException(bindId, e);
        }
      }

      @Override
      public void setOption(@NotNull String bindId, @Nullable Object value) {
        Field field = field(bindId);
        Object converted = value;
        // Parsing strings into int or boolean values happens only in this stub; IntelliJ's
        // fieldsOf sets the value as given.
        if (value instanceof String s && field.getType() != String.class) {
          converted = field.getType() == int.class ? Integer.valueOf(s.trim()) :
                      field.getType() == boolean.class ? Boolean.valueOf(s.trim()) : value;
        }
        try {
          field.set(owner, converted);
        }
        catch (IllegalAccessException e) {
          throw new IllegalArgumentException(bindId, e);
        }
      }

      private @NotNull Field field(@NotNull String bindId) {
        try {
          return owner.getClass().getField(bindId);
        }
        catch (NoSuchFieldException e) {
          throw new IllegalArgumentException("No option " + bindId + " in " + owner.getClass().getName(), e);
        }
      }
    };
  }
}
