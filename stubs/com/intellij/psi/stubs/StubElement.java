// Stand-in for the IntelliJ Platform's StubElement: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface StubElement<T extends PsiElement> extends Stub {
  @NotNull IElementType getElementType();

  T getPsi();

  @Override
  @Nullable StubElement<?> getParentStub();

  @Override
  @NotNull List<StubElement<?>> getChildrenStubs();

  <P extends PsiElement, S extends StubElement<P>> @Nullable S findChildStubByElementType(@NotNull IElementType elementType);

  <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull IElementType elementType, E @NotNull [] array);

  <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull TokenSet filter, E @NotNull [] array);

  <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull IElementType elementType, @NotNull ArrayFactory<? extends E> f);

  <E extends PsiElement> @Nullable E getParentStubOfType(@NotNull Class<E> parentClass);
}
