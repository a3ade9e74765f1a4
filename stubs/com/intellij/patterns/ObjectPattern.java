// Stand-in for the IntelliJ Platform's ObjectPattern: only what this plugin calls.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

/** An instance-of test plus conditions; every builder method returns a new pattern with one more condition. */
public abstract class ObjectPattern<T, Self extends ObjectPattern<T, Self>> implements ElementPattern<T>, Cloneable {
  private final Class<T> myClass;
  private List<BiPredicate<Object, ProcessingContext>> myConditions = new ArrayList<>();

  protected ObjectPattern(@NotNull Class<T> aClass) {
    myClass = aClass;
  }

  @Override
  public boolean accepts(@Nullable Object o) {
    return accepts(o, new ProcessingContext());
  }

  @Override
  public boolean accepts(@Nullable Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    for (BiPredicate<Object, ProcessingContext> condition : myConditions) {
      if (!condition.test(o, context)) return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  protected Self test(@NotNull BiPredicate<? super T, ProcessingContext> condition) {
    try {
      ObjectPattern<T, Self> copy = (ObjectPattern<T, Self>)clone();
      copy.myConditions = new ArrayList<>(myConditions);
      copy.myConditions.add((o, c) -> condition.test((T)o, c));
      return (Self)copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public Self with(@NotNull PatternCondition<? super T> condition) {
    return test(condition::accepts);
  }

  public Self and(@NotNull ElementPattern<?> pattern) {
    return test(pattern::accepts);
  }

  public Self andNot(@NotNull ElementPattern<?> pattern) {
    return test((t, c) -> !pattern.accepts(t, c));
  }

  public Self andOr(ElementPattern<?> @NotNull ... patterns) {
    return test((t, c) -> Arrays.stream(patterns).anyMatch(p -> p.accepts(t, c)));
  }

  public static final class Capture<T> extends ObjectPattern<T, Capture<T>> {
    public Capture(@NotNull Class<T> aClass) {
      super(aClass);
    }
  }
}
