// Stand-in IDE: PSI edits as text edits of the file's document; the file is then reparsed and the new element found.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public final class PsiEdits {
  private PsiEdits() {
  }

  /**
   * Inserts the element's text; like a formatter, it gets a line of its own when it goes before what starts a line or after what
   * ends one, there indented one level (two spaces) deeper when the parent is still empty (the body of a new block).
   */
  public static @NotNull PsiElement insert(@NotNull PsiElement parent, @NotNull PsiElement element, int offset) {
    String text = element.getText();
    CharSequence chars = parent.getContainingFile().getViewProvider().getContents();
    int lineStart = offset, lineEnd = offset;
    while (lineStart > 0 && (chars.charAt(lineStart - 1) == ' ' || chars.charAt(lineStart - 1) == '\t')) lineStart--;
    while (lineEnd < chars.length() && (chars.charAt(lineEnd) == ' ' || chars.charAt(lineEnd) == '\t')) lineEnd++;
    boolean atStart = lineStart == 0 || chars.charAt(lineStart - 1) == '\n';
    boolean atEnd = lineEnd == chars.length() || chars.charAt(lineEnd) == '\n';
    int start = offset;
    if (atStart && !atEnd) {
      String indent = parent.getTextLength() == 0 ? "  " : "";
      text = indent + text + "\n" + chars.subSequence(lineStart, offset);
      start += indent.length();
    }
    else if (atEnd && !atStart) {
      int indent = offset;
      while (indent > 0 && chars.charAt(indent - 1) != '\n') indent--;
      String prefix = "\n" + chars.subSequence(indent, offset).toString().replaceAll("\\S.*", "");
      text = prefix + text;
      start += prefix.length();
    }
    PsiFile file = edit(parent, offset, offset, text);
    return find(file, new TextRange(start, start + element.getTextLength()), element);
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
    edit(first, range(first).getStartOffset(), range(last).getEndOffset(), "");
  }

  public static @NotNull PsiElement replace(@NotNull PsiElement old, @NotNull PsiElement element) {
    TextRange range = range(old);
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

  /**
   * The element's range in the text now: an element of a tree its file has been reparsed since (one an earlier edit left behind)
   * is moved by the document edits made after that tree was parsed.
   */
  public static @NotNull TextRange range(@NotNull PsiElement element) {
    TextRange range = element.getTextRange();
    ASTNode root = element.getNode();
    while (root != null && root.getTreeParent() != null) root = root.getTreeParent();
    PsiFile file = element.getContainingFile();
    if (element.isValid() || !(root instanceof FileElement tree) || file == null ||
        !(file.getViewProvider().getDocument() instanceof DocumentImpl document)) {
      return range;
    }
    int start = range.getStartOffset(), end = range.getEndOffset();
    for (DocumentImpl.Edit edit : document.editsSince(tree.getStamp())) {
      int delta = edit.newLength() - edit.oldLength();
      if (edit.offset() + edit.oldLength() <= start) start += delta;
      if (edit.offset() < end) end += delta;
    }
    return new TextRange(start, Math.max(start, end));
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
