// Stand-in for the IntelliJ Platform's StubBasedPsiElementBase: only what this plugin calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.NodeBoundPsi;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Made either from a stub (by a stub factory, for index results: no tree until one is asked for) or from a tree node; when
 * both exist they are bound together, so {@link #getStub()} answers the read-back stub of the file's stub tree.
 */
@SuppressWarnings("rawtypes")
public class StubBasedPsiElementBase<T extends StubElement> extends ASTDelegatePsiElement implements StubBasedPsiElement<T>, NodeBoundPsi {
  private final IElementType myElementType;
  private volatile T myStub;
  private volatile ASTNode myNode;

  public StubBasedPsiElementBase(@NotNull T stub, @NotNull IElementType nodeType) {
    myStub = stub;
    myElementType = nodeType;
  }

  public StubBasedPsiElementBase(@NotNull ASTNode node) {
    myNode = node;
    myElementType = node.getElementType();
  }

  public StubBasedPsiElementBase(@Nullable T stub, @Nullable IElementType nodeType, @Nullable ASTNode node) {
    myStub = stub;
    myNode = node;
    myElementType = node != null ? node.getElementType() : nodeType;
  }

  @Override
  public @NotNull ASTNode getNode() {
    ASTNode node = myNode;
    if (node == null) {
      PsiFile file = getContainingFile();
      if (file instanceof PsiFileImpl impl) impl.getTreeElement();
      node = myNode;
      if (node == null) throw new IllegalStateException("No tree node for " + this + " in " + file);
    }
    return node;
  }

  @Override
  public void bindNode(@NotNull ASTNode node) {
    myNode = node;
  }

  /** Binds the read-back stub of this element (stand-in internal). */
  @SuppressWarnings("unchecked")
  public void bindStub(@Nullable StubElement<?> stub) {
    myStub = (T)stub;
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myElementType;
  }

  @Override
  public @Nullable T getStub() {
    // Gives the bound stub even when a tree node is bound, whereas the platform's getStub gives
    // null once the element is tree-based and only getGreenStub keeps the stub.
    return getGreenStub();
  }

  /** The bound stub: there is one once the file's stub tree was built (by indexing) or the element was made from it. */
  public @Nullable T getGreenStub() {
    return myStub;
  }

  @Override
  public PsiFile getContainingFile() {
    ASTNode node = myNode;
    if (node != null) {
      while (node.getTreeParent() != null) node = node.getTreeParent();
      return node.getPsi() instanceof PsiFile file ? file : null;
    }
    T stub = myStub;
    return stub instanceof StubBase<?> base && base.getContainingFileStub() != null ? base.getContainingFileStub().getPsi() : null;
  }

  @Override
  public boolean isValid() {
    if (myNode != null) return super.isValid();
    PsiFile file = getContainingFile();
    StubTree tree = file instanceof PsiFileImpl impl && file.isValid() ? impl.getStubTree() : null;
    return tree != null && tree.getPlainList().contains(myStub);
  }

  public @Nullable PsiElement getParentByStub() {
    T stub = myStub;
    if (stub != null && myNode == null) {
      StubElement<?> parent = stub.getParentStub();
      return parent == null ? null : parent.getPsi();
    }
    return getParent();
  }

  public @Nullable PsiElement getParentByTree() {
    return super.getParent();
  }

  public <E extends PsiElement> @Nullable E getStubOrPsiParentOfType(@NotNull Class<E> parentClass) {
    T stub = myStub;
    if (stub != null && myNode == null) {
      for (StubElement<?> s = stub.getParentStub(); s != null; s = s.getParentStub()) {
        if (parentClass.isInstance(s.getPsi())) return parentClass.cast(s.getPsi());
      }
      return null;
    }
    for (PsiElement e = getParent(); e != null && !(e instanceof PsiFile && !parentClass.isInstance(e)); e = e.getParent()) {
      if (parentClass.isInstance(e)) return parentClass.cast(e);
    }
    return null;
  }

  public @Nullable PsiElement getStubOrPsiParent() {
    return getParentByStub();
  }

  @SuppressWarnings("unchecked")
  public <S extends StubElement, Psi extends PsiElement> @Nullable Psi getStubOrPsiChild(@NotNull IElementType elementType) {
    T stub = myStub;
    if (stub != null && myNode == null) {
      StubElement<?> child = stub.findChildStubByElementType(elementType);
      return child == null ? null : (Psi)child.getPsi();
    }
    ASTNode child = getNode().findChildByType(elementType);
    return child == null ? null : (Psi)child.getPsi();
  }

  public <Psi extends PsiElement> Psi @NotNull [] getStubOrPsiChildren(@NotNull IElementType elementType, Psi @NotNull [] array) {
    return getStubOrPsiChildren(TokenSet.create(elementType), array);
  }

  @SuppressWarnings("unchecked")
  public <Psi extends PsiElement> Psi @NotNull [] getStubOrPsiChildren(@NotNull TokenSet filter, Psi @NotNull [] array) {
    T stub = myStub;
    if (stub != null && myNode == null) return (Psi[])stub.getChildrenByType(filter, array);
    List<Psi> result = new ArrayList<>();
    for (ASTNode child : getNode().getChildren(filter)) result.add((Psi)child.getPsi());
    return result.toArray(Arrays.copyOf(array, 0));
  }

  public <Psi extends PsiElement> Psi @NotNull [] getStubOrPsiChildren(@NotNull IElementType elementType, @NotNull ArrayFactory<? extends Psi> f) {
    return getStubOrPsiChildren(TokenSet.create(elementType), f.create(0));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myElementType + ")";
  }
}
