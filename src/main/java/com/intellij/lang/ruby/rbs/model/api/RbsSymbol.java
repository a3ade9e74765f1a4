/*
 * Root RBS symbol type, narrowing createPointer so that restored pointers yield RBS symbols.
 */
package com.intellij.lang.ruby.rbs.model.api;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;

import org.jetbrains.annotations.NotNull;

public interface RbsSymbol extends Symbol {
    @Override
    @NotNull Pointer<? extends RbsSymbol> createPointer();
}
