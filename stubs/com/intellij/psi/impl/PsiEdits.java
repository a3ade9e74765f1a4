// Stand-in IDE: PSI edits as text edits of the file's document; the file is then reparsed and the new element found.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public final class PsiEdits {
  private PsiEdits() {
  }

  public static @NotNull PsiElement insert(@NotNull PsiElement parent, @NotNull PsiElement element, int offset) {
    String text = element.getText();
    PsiFile file = edit(parent, offset, offset, text);
    return find(file, new TextRange(offset, offset + text.length()), element);
  }

  public static @NotNull PsiElement insertRange(@NotNull PsiElement parent, @NotNull PsiElement first, @NotNull PsiElement last, int offset) {
    StringBuilder text = new StringBuilder();
    for (PsiElement e = first; e != null; e = e.getNextSibling()) {
      text.append(e.getText());
      if (e == last) break;
    }
    PsiFile file = edit(parent, offset, offset, text);
    return find(file, new TextRange(offset, offset + first.getTextLength()), first);
  }

  public static void delete(@NotNull PsiElement first, @NotNull PsiElement last) {
    edit(first, first.getTextRange().getStartOffset(), last.getTextRange().getEndOffset(), "");
  }

  public static @NotNull PsiElement replace(@NotNull PsiElement old, @NotNull PsiElement element) {
    TextRange range = old.getTextRange();
    String text = element.getText();
    PsiFile file = edit(old, range.getStartOffset(), range.getEndOffset(), text);
    return find(file, TextRange.from(range.getStartOffset(), text.length()), element);
  }

  /** Replaces a range of the element's text; returns the element of the same class now at the element's place. */
  public static @NotNull PsiElement replaceText(@NotNull PsiElement element, @NotNull TextRange rangeInElement, @NotNull String text) {
    int start = element.getTextRange().getStartOffset();
    int newLength = element.getTextLength() - rangeInElement.getLength() + text.length();
    PsiFile file = edit(element, start + rangeInElement.getStartOffset(), start + rangeInElement.getEndOffset(), text);
    if (element.isValid()) return element;
    return find(file, TextRange.from(start, newLength), element);
  }

  /** A copy: the same element in a copy of its file (made from text, not physical). */
  public static @NotNull PsiElement copy(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file == null) throw new IncorrectOperationException("Cannot copy " + element);
    PsiFile copy = PsiFileFactory.getInstance(file.getProject()).createFileFromText(file.getName(), file, file.getText());
    if (copy == null) throw new IncorrectOperationException("Cannot copy " + file.getName());
    return element == file ? copy : find(copy, element.getTextRange(), element);
  }

  private static @NotNull PsiFile edit(@NotNull PsiElement anchor, int start, int end, @NotNull CharSequence text) {
    PsiFile file = anchor.getContainingFile();
    Document document = file == null ? null : file.getViewProvider().getDocument();
    if (document == null) throw new IncorrectOperationException("Cannot change " + anchor + ": no document");
    document.replaceString(start, end, text);
    if (file instanceof PsiFileImpl impl) impl.getTreeElement();
    return file;
  }

  /** The element over exactly {@code range}: the topmost one of the sample's class, else the topmost one. */
  private static @NotNull PsiElement find(@NotNull PsiFile file, @NotNull TextRange range, @NotNull PsiElement sample) {
    PsiElement leaf = file.findElementAt(range.getStartOffset());
    if (leaf == null) return file;
    PsiElement exact = null, sameClass = null;
    for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      TextRange r = e.getTextRange();
      if (!range.contains(r)) break;
      if (r.equals(range)) {
        exact = e;
        if (e.getClass() == sample.getClass()) sameClass = e;
      }
    }
    PsiElement result = sameClass != null ? sameClass : exact;
    return result != null ? result : leaf;
  }
}
