// Stand-in for the IntelliJ Platform's StubBase: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A stub joins its parent's children when made; its PSI comes from the element type's registered factory when first asked. */
public abstract class StubBase<T extends PsiElement> extends UserDataHolderBase implements StubElement<T> {
  private final StubElement<?> myParent;
  private final List<StubElement<?>> myChildren = new ArrayList<>();
  IElementType myElementType;
  private volatile T myPsi;

  @SuppressWarnings("rawtypes")
  protected StubBase(@Nullable StubElement parent, IElementType elementType) {
    myParent = parent;
    myElementType = elementType;
    if (parent instanceof StubBase<?> base) base.myChildren.add(this);
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myElementType;
  }

  @Override
  public @Nullable StubElement<?> getParentStub() {
    return myParent;
  }

  @Override
  public @NotNull List<StubElement<?>> getChildrenStubs() {
    return myChildren;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T getPsi() {
    T psi = myPsi;
    if (psi == null) {
      synchronized (this) {
        if (myPsi == null) {
          StubElementFactory<StubElement<?>, ?> factory = (StubElementFactory<StubElement<?>, ?>)StubRegistryImpl.getInstance().getFactory(myElementType);
          if (factory == null) throw new IllegalStateException("No stub factory for " + myElementType);
          myPsi = (T)factory.createPsi(this);
        }
        psi = myPsi;
      }
    }
    return psi;
  }

  /** Binds the PSI element of this stub (the file for a file stub, or the tree's element when the tree is loaded). */
  public void setPsi(@Nullable T psi) {
    myPsi = psi;
  }

  public @Nullable T getCachedPsi() {
    return myPsi;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <P extends PsiElement, S extends StubElement<P>> @Nullable S findChildStubByElementType(@NotNull IElementType elementType) {
    for (StubElement<?> child : myChildren) {
      if (child.getElementType() == elementType) return (S)child;
    }
    return null;
  }

  @Override
  public <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull IElementType elementType, E @NotNull [] array) {
    return collect(TokenSet.create(elementType), array);
  }

  @Override
  public <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull TokenSet filter, E @NotNull [] array) {
    return collect(filter, array);
  }

  @Override
  public <E extends PsiElement> E @NotNull [] getChildrenByType(@NotNull IElementType elementType, @NotNull ArrayFactory<? extends E> f) {
    return collect(TokenSet.create(elementType), f.create(0));
  }

  @SuppressWarnings("unchecked")
  private <E extends PsiElement> E @NotNull [] collect(@NotNull TokenSet filter, E @NotNull [] array) {
    List<E> result = new ArrayList<>();
    for (StubElement<?> child : myChildren) {
      if (filter.contains(child.getElementType())) result.add((E)child.getPsi());
    }
    return result.toArray(Arrays.copyOf(array, 0));
  }

  @Override
  public <E extends PsiElement> @Nullable E getParentStubOfType(@NotNull Class<E> parentClass) {
    for (StubElement<?> stub = myParent; stub != null; stub = stub.getParentStub()) {
      Object psi = stub.getPsi();
      if (parentClass.isInstance(psi)) return parentClass.cast(psi);
    }
    return null;
  }

  public @Nullable PsiFileStub<?> getContainingFileStub() {
    StubElement<?> stub = this;
    while (stub.getParentStub() != null) stub = stub.getParentStub();
    return stub instanceof PsiFileStub<?> file ? file : null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
