package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type parameter of a method type: {@code [T < U]}.
 */
public record RbsMethodTypeParameter(@NotNull String name, @Nullable RbsTypeSignature upperBound) {
}
