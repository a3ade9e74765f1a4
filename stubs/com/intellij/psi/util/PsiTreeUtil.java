// Stand-in for the IntelliJ Platform's PsiTreeUtil: only what this plugin calls.
package com.intellij.psi.util;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }

  private static boolean instanceOf(@Nullable Object o, Class<?> @NotNull ... classes) {
    for (Class<?> c : classes) {
      if (c.isInstance(o)) return true;
    }
    return false;
  }

  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    // The walk ends at the containing file, so a directory holding the element's file gives false
    // here; the platform's version walks on past the file when the ancestor is itself a file or
    // directory.
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
      if (e instanceof PsiFile) break;
    }
    return false;
  }

  @Contract("null, _ -> null")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  @Contract("null, _, _ -> null")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    // From a PsiFile with strict set, this stub goes on to the file's parent and up the
    // directories, so a matching directory can come back; the platform's version returns null for
    // a file at once.
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                                   int minStartOffset) {
    T parent = getParentOfType(element, aClass, strict);
    return parent != null && parent.getTextRange().getStartOffset() >= minStartOffset ? parent : null;
  }

  @SafeVarargs
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                                   Class<? extends PsiElement> @NotNull ... stopAt) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null && !(e instanceof PsiFile && !aClass.isInstance(e)); e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (instanceOf(e, stopAt)) return null;
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getParentOfType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    if (element == null) return null;
    // A PsiFile argument is not stopped here, so its parent directories are searched; the
    // platform's version returns null for a file straight away.
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      if (instanceOf(e, classes)) return (T)e;
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getNonStrictParentOfType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (instanceOf(e, classes)) return (T)e;
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> @Nullable T getContextOfType(@Nullable PsiElement element, boolean strict, Class<? extends T> @NotNull ... classes) {
    // The walk ends at the first PsiFile here; the platform's version keeps following getContext
    // past files, so from injected code it can reach elements of the host file.
    for (PsiElement e = element == null || !strict ? element : element.getContext(); e != null; e = e.getContext()) {
      if (instanceOf(e, classes)) return (T)e;
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getContextOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getContextOfType(element, true, aClass);
  }

  public static <T extends PsiElement> @Nullable T getStubOrPsiParentOfType(@Nullable PsiElement element, @NotNull Class<T> parentClass) {
    if (element instanceof StubBasedPsiElementBase<?> stubBased) return stubBased.getStubOrPsiParentOfType(parentClass);
    return getParentOfType(element, parentClass);
  }

  public static @Nullable PsiElement findFirstParent(@Nullable PsiElement element, @NotNull Condition<? super PsiElement> condition) {
    return findFirstParent(element, false, condition);
  }

  public static @Nullable PsiElement findFirstParent(@Nullable PsiElement element, boolean strict, @NotNull Condition<? super PsiElement> condition) {
    for (PsiElement e = element == null || !strict ? element : element.getParent(); e != null; e = e.getParent()) {
      if (condition.value(e)) return e;
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  /** The child of {@code ancestor} on the way up from {@code element}. */
  public static @Nullable PsiElement findPrevParent(@NotNull PsiElement ancestor, @NotNull PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (e.getParent() == ancestor) return e;
    }
    return null;
  }

  public static @Nullable PsiElement findCommonParent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    if (element1 == null || element2 == null) return null;
    for (PsiElement e = element1; e != null; e = e.getParent()) {
      if (isAncestor(e, element2, false)) return e;
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public static <T extends PsiElement> @NotNull List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) {
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (aClass.isInstance(child)) result.add(aClass.cast(child));
      }
    }
    return result;
  }

  public static <T extends PsiElement> @Nullable T getStubChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    // This stub always walks PSI children; the platform's version reads the stub's children
    // instead when the element is stub based and its stub is present.
    return getChildOfType(element, aClass);
  }

  public static <T extends PsiElement> @NotNull List<T> getStubChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    // PSI children only, like getStubChildOfType here, where the platform's version uses the
    // stub's children when there is a stub.
    return getChildrenOfTypeAsList(element, aClass);
  }

  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return findChildOfType(element, aClass, true);
  }

  public static <T extends PsiElement> @Nullable T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    List<T> all = new ArrayList<>();
    collect(element, strict, all, aClass, true);
    return all.isEmpty() ? null : all.get(0);
  }

  @SafeVarargs
  public static <T extends PsiElement> @NotNull Collection<T> findChildrenOfAnyType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    List<T> result = new ArrayList<>();
    // One whole walk per class here, so results come grouped by class, not in tree order, and an
    // element of two given classes is listed twice; the platform's version makes one walk that
    // keeps tree order and lists each element once.
    for (Class<? extends T> aClass : classes) collect(element, true, result, aClass, false);
    return result;
  }

  public static <T extends PsiElement> @NotNull Collection<T> findChildrenOfType(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    collect(element, true, result, aClass, false);
    return result;
  }

  @SafeVarargs
  public static <T extends PsiElement> @NotNull Collection<T> collectElementsOfType(@Nullable PsiElement element, Class<? extends T> @NotNull ... classes) {
    List<T> result = new ArrayList<>();
    // As in findChildrenOfAnyType, results are grouped by class and may repeat an element, unlike
    // the platform's single walk in tree order.
    for (Class<? extends T> aClass : classes) collect(element, false, result, aClass, false);
    return result;
  }

  /** Visits the element and everything below it, depth first, until the processor says stop. */
  public static boolean processElements(@Nullable PsiElement element, @NotNull com.intellij.util.Processor<? super PsiElement> processor) {
    if (element == null) return true;
    if (!processor.process(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  private static <T extends PsiElement> boolean collect(@Nullable PsiElement element, boolean strict, @NotNull List<T> result,
                                                        @NotNull Class<? extends T> aClass, boolean firstOnly) {
    if (element == null) return true;
    if (!strict && aClass.isInstance(element)) {
      result.add(aClass.cast(element));
      if (firstOnly) return false;
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!collect(child, false, result, aClass, firstOnly)) return false;
    }
    return true;
  }

  public static boolean hasErrorElements(@NotNull PsiElement element) {
    if (element instanceof PsiErrorElement) return true;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (hasErrorElements(child)) return true;
    }
    return false;
  }

  public static <T extends PsiElement> @Nullable T getNextSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    for (PsiElement e = sibling == null ? null : sibling.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> @Nullable T getPrevSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    for (PsiElement e = sibling == null ? null : sibling.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static @Nullable PsiElement findSiblingForward(@NotNull PsiElement element, @NotNull IElementType elementType,
                                                        @Nullable Consumer<? super PsiElement> consumer) {
    return findSiblingForward(element, elementType, true, consumer);
  }

  /** The next sibling of the given type; {@code consumer} sees each sibling passed on the way. */
  public static @Nullable PsiElement findSiblingForward(@NotNull PsiElement element, @NotNull IElementType elementType, boolean strict,
                                                        @Nullable Consumer<? super PsiElement> consumer) {
    for (PsiElement e = strict ? element.getNextSibling() : element; e != null; e = e.getNextSibling()) {
      if (e.getNode() != null && e.getNode().getElementType() == elementType) return e;
      if (consumer != null) consumer.accept(e);
    }
    return null;
  }

  public static @Nullable PsiElement findSiblingBackward(@NotNull PsiElement element, @NotNull IElementType elementType,
                                                         @Nullable Consumer<? super PsiElement> consumer) {
    return findSiblingBackward(element, elementType, true, consumer);
  }

  public static @Nullable PsiElement findSiblingBackward(@NotNull PsiElement element, @NotNull IElementType elementType, boolean strict,
                                                         @Nullable Consumer<? super PsiElement> consumer) {
    for (PsiElement e = strict ? element.getPrevSibling() : element; e != null; e = e.getPrevSibling()) {
      if (e.getNode() != null && e.getNode().getElementType() == elementType) return e;
      if (consumer != null) consumer.accept(e);
    }
    return null;
  }

  public static @Nullable PsiElement skipWhitespacesForward(@Nullable PsiElement element) {
    return skipSiblingsForward(element, PsiWhiteSpace.class);
  }

  public static @Nullable PsiElement skipWhitespacesBackward(@Nullable PsiElement element) {
    return skipSiblingsBackward(element, PsiWhiteSpace.class);
  }

  public static @Nullable PsiElement skipWhitespacesAndCommentsForward(@Nullable PsiElement element) {
    return skipSiblingsForward(element, PsiWhiteSpace.class, PsiComment.class);
  }

  public static @Nullable PsiElement skipWhitespacesAndCommentsBackward(@Nullable PsiElement element) {
    return skipSiblingsBackward(element, PsiWhiteSpace.class, PsiComment.class);
  }

  @SafeVarargs
  public static @Nullable PsiElement skipSiblingsForward(@Nullable PsiElement element, Class<? extends PsiElement> @NotNull ... classes) {
    for (PsiElement e = element == null ? null : element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (!instanceOf(e, classes)) return e;
    }
    return null;
  }

  @SafeVarargs
  public static @Nullable PsiElement skipSiblingsBackward(@Nullable PsiElement element, Class<? extends PsiElement> @NotNull ... classes) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (!instanceOf(e, classes)) return e;
    }
    return null;
  }

  public static @NotNull PsiElement getDeepestFirst(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  public static @NotNull PsiElement getDeepestLast(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  /** The first non-empty leaf that is not whitespace, at or below the element. */
  public static @Nullable PsiElement getDeepestVisibleFirst(@NotNull PsiElement element) {
    PsiElement first = getDeepestFirst(element);
    PsiElement e = first;
    while (e != null && (e instanceof PsiWhiteSpace || e.getTextLength() == 0)) {
      e = nextLeaf(e);
      if (e != null && !isAncestor(element, e, false)) return null;
    }
    return e;
  }

  public static @Nullable PsiElement getDeepestVisibleLast(@NotNull PsiElement element) {
    PsiElement e = getDeepestLast(element);
    while (e != null && (e instanceof PsiWhiteSpace || e.getTextLength() == 0)) {
      e = prevLeaf(e);
      if (e != null && !isAncestor(element, e, false)) return null;
    }
    return e;
  }

  public static @Nullable PsiElement nextLeaf(@NotNull PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiElement next = e.getNextSibling();
      if (next != null) return getDeepestFirst(next);
    }
    return null;
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiElement prev = e.getPrevSibling();
      if (prev != null) return getDeepestLast(prev);
    }
    return null;
  }

  public static @Nullable PsiElement nextLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
    PsiElement e = nextLeaf(element);
    while (skipEmptyElements && e != null && e.getTextLength() == 0) e = nextLeaf(e);
    return e;
  }

  public static @Nullable PsiElement prevLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
    PsiElement e = prevLeaf(element);
    while (skipEmptyElements && e != null && e.getTextLength() == 0) e = prevLeaf(e);
    return e;
  }

  public static @Nullable PsiElement nextVisibleLeaf(@NotNull PsiElement element) {
    PsiElement e = nextLeaf(element, true);
    while (e instanceof PsiWhiteSpace) e = nextLeaf(e, true);
    return e;
  }

  public static @Nullable PsiElement prevVisibleLeaf(@NotNull PsiElement element) {
    PsiElement e = prevLeaf(element, true);
    while (e instanceof PsiWhiteSpace) e = prevLeaf(e, true);
    return e;
  }

  public static @Nullable PsiElement nextCodeLeaf(@NotNull PsiElement element) {
    PsiElement e = nextLeaf(element, true);
    while (e instanceof PsiWhiteSpace || e instanceof PsiComment || e instanceof PsiErrorElement) e = nextLeaf(e, true);
    return e;
  }

  public static @Nullable PsiElement prevCodeLeaf(@NotNull PsiElement element) {
    PsiElement e = prevLeaf(element, true);
    while (e instanceof PsiWhiteSpace || e instanceof PsiComment || e instanceof PsiErrorElement) e = prevLeaf(e, true);
    return e;
  }

  public static @Nullable PsiElement firstChild(@Nullable PsiElement element) {
    return element == null ? null : getDeepestFirst(element);
  }

  public static @Nullable PsiElement lastChild(@Nullable PsiElement element) {
    return element == null ? null : getDeepestLast(element);
  }
}
