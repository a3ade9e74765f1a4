package com.intellij.ruby.rbs.common.psi.data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type parameter of a class, module, interface or type alias: {@code unchecked out T < U = D}.
 */
public record RbsTypeParameter(@NotNull String name,
                               @NotNull RbsVariance variance,
                               boolean isUnchecked,
                               @Nullable RbsTypeSignature upperBound,
                               @Nullable RbsTypeSignature defaultType) {
}
