// Stand-in for the Ruby plugin's SymbolicExpression: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.TypeInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/** A value of the symbolic execution: its type is kept by the type inference component, attributes by itself. */
public class SymbolicExpression {
  private final String myName;
  private final Map<Object, Object> myAttributes = new HashMap<>();

  public SymbolicExpression(@NotNull String name) {
    myName = name;
  }

  public @NotNull RType getType(@Nullable TypeInferenceComponent component) {
    return component == null ? REmptyType.INSTANCE : component.getType(this);
  }

  public @Nullable Object getAttributeValue(@NotNull Object attribute) {
    return myAttributes.get(attribute);
  }

  public void setAttributeValue(@NotNull Object attribute, @Nullable Object value) {
    myAttributes.put(attribute, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
