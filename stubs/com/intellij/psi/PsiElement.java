// Stand-in for the IntelliJ Platform's PsiElement: only what this plugin calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.impl.PsiEdits;
import com.intellij.psi.impl.ResolveScopeManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The tree accessors default to the element's AST node; elements without a node override what they answer. */
public interface PsiElement extends UserDataHolder, Iconable {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  default @NotNull Project getProject() {
    PsiFile file = getContainingFile();
    if (file == null) throw new PsiInvalidElementAccessException(this);
    return file.getProject();
  }

  default @NotNull Language getLanguage() {
    return getNode().getElementType().getLanguage();
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  default PsiElement @NotNull [] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child instanceof CompositeElement) result.add(child.getPsi());
    }
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getParent() {
    return psi(getNode().getTreeParent());
  }

  default PsiElement getFirstChild() {
    return psi(getNode().getFirstChildNode());
  }

  default PsiElement getLastChild() {
    return psi(getNode().getLastChildNode());
  }

  default PsiElement getNextSibling() {
    return psi(getNode().getTreeNext());
  }

  default PsiElement getPrevSibling() {
    return psi(getNode().getTreePrev());
  }

  default PsiFile getContainingFile() {
    ASTNode node = getNode();
    if (node == null) return null;
    while (node.getTreeParent() != null) node = node.getTreeParent();
    return node.getPsi() instanceof PsiFile file ? file : null;
  }

  default TextRange getTextRange() {
    return getNode().getTextRange();
  }

  default int getStartOffsetInParent() {
    return getNode().getStartOffsetInParent();
  }

  default TextRange getTextRangeInParent() {
    return TextRange.from(getStartOffsetInParent(), getTextLength());
  }

  default int getTextLength() {
    return getNode().getTextLength();
  }

  default @Nullable PsiElement findElementAt(int offset) {
    ASTNode leaf = getNode().findLeafElementAt(offset);
    return psi(leaf);
  }

  /**
   * Returns the first reference that covers the offset; the IntelliJ Platform combines several
   * that cover it on one element into a PsiMultiReference.
   */
  default @Nullable PsiReference findReferenceAt(int offset) {
    int base = getTextRange().getStartOffset();
    for (PsiElement e = findElementAt(offset); e != null; e = e.getParent()) {
      for (PsiReference ref : e.getReferences()) {
        if (ref.getRangeInElement().shiftRight(e.getTextRange().getStartOffset() - base).containsOffset(offset)) return ref;
      }
      if (e == this) break;
    }
    return null;
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default String getText() {
    return getNode().getText();
  }

  default char @NotNull [] textToCharArray() {
    return getText().toCharArray();
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default boolean textMatches(@NotNull CharSequence text) {
    return getText().contentEquals(text);
  }

  default boolean textMatches(@NotNull PsiElement element) {
    return getText().equals(element.getText());
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      child.accept(visitor);
    }
  }

  default PsiElement copy() {
    return PsiEdits.copy(this);
  }

  default PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    return PsiEdits.insert(this, element, PsiEdits.range(this).getEndOffset());
  }

  default PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return PsiEdits.insert(this, element, anchor == null ? getTextRange().getEndOffset() : anchor.getTextRange().getStartOffset());
  }

  default PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return PsiEdits.insert(this, element, anchor == null ? getTextRange().getStartOffset() : anchor.getTextRange().getEndOffset());
  }

  default PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    return PsiEdits.insertRange(this, first, last, getTextRange().getEndOffset());
  }

  default PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) {
    return PsiEdits.insertRange(this, first, last, anchor.getTextRange().getStartOffset());
  }

  default PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
    return PsiEdits.insertRange(this, first, last, anchor.getTextRange().getEndOffset());
  }

  default void delete() throws IncorrectOperationException {
    PsiEdits.delete(this, this);
  }

  default void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    PsiEdits.delete(first, last);
  }

  default PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    return PsiEdits.replace(this, newElement);
  }

  default boolean isValid() {
    ASTNode node = getNode();
    if (node == null) return false;
    while (node.getTreeParent() != null) node = node.getTreeParent();
    return node.getPsi() instanceof PsiFile file && file.isValid() && file.getNode() == node;
  }

  default boolean isWritable() {
    // Always true here; in the IntelliJ Platform an element is writable only when its containing
    // file is.
    return true;
  }

  default @Nullable PsiReference getReference() {
    return null;
  }

  default PsiReference @NotNull [] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  /** The symbol references in this element's own text (read by PsiSymbolReferenceService). */
  default @NotNull Collection<? extends PsiSymbolReference> getOwnReferences() {
    return Collections.emptyList();
  }

  default PsiElement getContext() {
    return getParent();
  }

  default boolean isPhysical() {
    PsiFile file = getContainingFile();
    return file != null && file.isPhysical();
  }

  default @NotNull GlobalSearchScope getResolveScope() {
    return ResolveScopeManager.getElementResolveScope(this);
  }

  default @NotNull SearchScope getUseScope() {
    return ResolveScopeManager.getElementUseScope(this);
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  @Override
  default @Nullable Icon getIcon(int flags) {
    return null;
  }

  private static @Nullable PsiElement psi(@Nullable ASTNode node) {
    return node == null ? null : node.getPsi();
  }
}
