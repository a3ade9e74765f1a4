/*
 * Describes a generic type parameter declared in RBS: its name, its variance, an optional upper
 * bound and default type, and whether it is marked unchecked, with a pointer type narrowed to such
 * parameters.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.ruby.rbs.common.psi.data.RbsTypeSignature;
import com.intellij.ruby.rbs.common.psi.data.RbsVariance;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;

public interface RbsTypeVariableSymbol extends RbsSymbol, PresentableSymbol {
    @Override
    @NotNull Pointer<? extends RbsTypeVariableSymbol> createPointer();

    @Nullable RbsTypeSignature getDefaultType();

    @NlsSafe
    @NotNull String getName();

    @Nullable RbsTypeSignature getUpperBound();

    @NotNull RbsVariance getVariance();

    boolean isUnchecked();
}
