// Stand-in for the Ruby plugin's SymbolicExecutionContext: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/** The state of a symbolic execution: its analysis components and the local variables. */
public final class SymbolicExecutionContext {
  private final TypeInferenceComponent myTypes;
  private final NilAnalysisComponent myNils;
  private final LocalMemory myLocalMemory;

  public SymbolicExecutionContext() {
    this(new TypeInferenceComponent(), new NilAnalysisComponent(), new LocalMemory());
  }

  private SymbolicExecutionContext(@NotNull TypeInferenceComponent types, @NotNull NilAnalysisComponent nils, @NotNull LocalMemory memory) {
    myTypes = types;
    myNils = nils;
    myLocalMemory = memory;
  }

  @SuppressWarnings("unchecked")
  public <T> @Nullable T getComponent(@NotNull Class<T> componentClass) {
    if (componentClass == TypeInferenceComponent.class) return (T)myTypes;
    if (componentClass == NilAnalysisComponent.class) return (T)myNils;
    return null;
  }

  public <T> void withComponent(@NotNull Class<T> componentClass, @NotNull Consumer<? super T> action) {
    T component = getComponent(componentClass);
    if (component != null) action.accept(component);
  }

  public @NotNull SymbolicExecutionContext copy() {
    return new SymbolicExecutionContext(myTypes.copy(), myNils.copy(), myLocalMemory.copy());
  }

  public @NotNull LocalMemory getLocalMemory() {
    return myLocalMemory;
  }

  public static final class LocalMemory {
    private final Map<String, SymbolicExpression> myValues = new HashMap<>();

    public void writeLocalValue(@NotNull String name, @NotNull SymbolicExpression value) {
      myValues.put(name, value);
    }

    public @Nullable SymbolicExpression readLocalValue(@NotNull String name) {
      return myValues.get(name);
    }

    @NotNull LocalMemory copy() {
      LocalMemory copy = new LocalMemory();
      copy.myValues.putAll(myValues);
      return copy;
    }
  }
}
