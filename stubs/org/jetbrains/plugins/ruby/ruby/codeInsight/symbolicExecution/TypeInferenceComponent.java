// Stand-in for the Ruby plugin's TypeInferenceComponent: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

/** The types of the symbolic expressions. */
public final class TypeInferenceComponent {
  private final Map<SymbolicExpression, RType> myTypes = new HashMap<>();

  public void updateSymbolicExpressionType(@NotNull SymbolicExpression expression, @NotNull RType type) {
    myTypes.put(expression, type);
  }

  public @NotNull RType getType(@NotNull SymbolicExpression expression) {
    return myTypes.getOrDefault(expression, REmptyType.INSTANCE);
  }

  @NotNull TypeInferenceComponent copy() {
    TypeInferenceComponent copy = new TypeInferenceComponent();
    copy.myTypes.putAll(myTypes);
    return copy;
  }
}
