package com.intellij.ruby.rbs.common.psi.data;

import com.intellij.ruby.rbs.common.util.Fqn;

import org.jetbrains.annotations.NotNull;

/**
 * One clause of a {@code use} directive.
 */
public sealed interface RbsUseClauseType {
  /**
   * {@code use A::B as C}
   */
  record Alias(@NotNull Fqn fqn, @NotNull String name) implements RbsUseClauseType {
  }

  /**
   * {@code use A::B}
   */
  record Import(@NotNull Fqn fqn) implements RbsUseClauseType {
  }

  /**
   * {@code use A::*}
   */
  record Wildcard(@NotNull Fqn namespace) implements RbsUseClauseType {
  }
}
