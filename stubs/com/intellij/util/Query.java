// Stand-in for the IntelliJ Platform's Query: only what this plugin calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Query<Result> extends Iterable<Result> {
  boolean forEach(@NotNull Processor<? super Result> consumer);

  default @NotNull Collection<Result> findAll() {
    List<Result> result = new ArrayList<>();
    forEach((Processor<Result>)r -> {
      result.add(r);
      return true;
    });
    return result;
  }

  default @Nullable Result findFirst() {
    List<Result> first = new ArrayList<>(1);
    forEach((Processor<Result>)r -> {
      first.add(r);
      return false;
    });
    return first.isEmpty() ? null : first.get(0);
  }

  @Override
  default @NotNull Iterator<Result> iterator() {
    return findAll().iterator();
  }

  default <R> @NotNull Query<R> mapping(@NotNull Function<? super Result, ? extends R> mapper) {
    Query<Result> self = this;
    return processor -> self.forEach((Processor<Result>)r -> processor.process(mapper.apply(r)));
  }

  default @NotNull Query<Result> filtering(@NotNull Predicate<? super Result> predicate) {
    Query<Result> self = this;
    return processor -> self.forEach((Processor<Result>)r -> !predicate.test(r) || processor.process(r));
  }

  default <R> @NotNull Query<R> transforming(@NotNull Function<? super Result, ? extends Collection<? extends R>> transformation) {
    Query<Result> self = this;
    return processor -> self.forEach((Processor<Result>)r -> {
      for (R each : transformation.apply(r)) {
        if (!processor.process(each)) return false;
      }
      return true;
    });
  }

  default <R> @NotNull Query<R> flatMapping(@NotNull Function<? super Result, ? extends Query<? extends R>> mapper) {
    Query<Result> self = this;
    return processor -> self.forEach((Processor<Result>)r -> mapper.apply(r).forEach((Processor<R>)processor::process));
  }
}
