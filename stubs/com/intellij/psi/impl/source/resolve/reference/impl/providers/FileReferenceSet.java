// Stand-in for the IntelliJ Platform's FileReferenceSet: only what this plugin calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * References to the files and directories of a path written in an element, one per path segment: the first segment
 * is looked up in the context directories (by default the directory of the element's file), each next one in what
 * the previous one resolved to.
 */
public class FileReferenceSet {
  public static final CustomizableReferenceProvider.CustomizationKey<Function<PsiFile, Collection<PsiFileSystemItem>>>
    DEFAULT_PATH_EVALUATOR_OPTION = new CustomizableReferenceProvider.CustomizationKey<>("DEFAULT_PATH_EVALUATOR");

  /** Absolute paths start at the content root of the file. */
  public static final Function<PsiFile, Collection<PsiFileSystemItem>> ABSOLUTE_TOP_LEVEL = file -> {
    VirtualFile virtualFile = file.getOriginalFile().getVirtualFile();
    VirtualFile root = virtualFile == null ? null : ProjectFileIndex.getInstance(file.getProject()).getContentRootForFile(virtualFile);
    PsiDirectory directory = root == null ? null : PsiManager.getInstance(file.getProject()).findDirectory(root);
    return directory == null ? List.of() : List.of(directory);
  };

  public static final Condition<PsiFileSystemItem> DIRECTORY_FILTER = PsiFileSystemItem::isDirectory;

  private final String myPath;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private final FileType @Nullable [] mySuitableFileTypes;
  private final Map<CustomizableReferenceProvider.CustomizationKey<?>, Object> myOptions = new HashMap<>();
  private FileReference[] myReferences;

  public FileReferenceSet(@NotNull String path, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                          boolean caseSensitive, boolean endingSlashNotAllowed, FileType @Nullable [] suitableFileTypes) {
    // The provider and endingSlashNotAllowed arguments are dropped in this stub; the platform
    // class keeps both for its references and path parsing.
    myPath = path;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
    mySuitableFileTypes = suitableFileTypes;
  }

  public FileReferenceSet(@NotNull String path, @NotNull PsiElement element, int startInElement, @Nullable PsiReferenceProvider provider,
                          boolean caseSensitive, boolean endingSlashNotAllowed) {
    this(path, element, startInElement, provider, caseSensitive, endingSlashNotAllowed, null);
  }

  public void addCustomization(@NotNull CustomizableReferenceProvider.CustomizationKey<Function<PsiFile, Collection<PsiFileSystemItem>>> key,
                               @NotNull Function<PsiFile, Collection<PsiFileSystemItem>> value) {
    myOptions.put(key, value);
  }

  public @NotNull PsiElement getElement() {
    return myElement;
  }

  public boolean isSoft() {
    return false;
  }

  public boolean isCaseSensitive() {
    return myCaseSensitive;
  }

  /** Which items completion offers; all by default. */
  public @NotNull Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
    return item -> true;
  }

  /** The file types completion offers for the last segment; null: any. */
  public FileType @Nullable [] getSuitableFileTypes() {
    return mySuitableFileTypes;
  }

  @SuppressWarnings("unchecked")
  public @NotNull Collection<PsiFileSystemItem> getDefaultContexts() {
    PsiFile file = myElement.getContainingFile();
    if (file == null) return List.of();
    Object evaluator = myOptions.get(DEFAULT_PATH_EVALUATOR_OPTION);
    if (evaluator != null) return ((Function<PsiFile, Collection<PsiFileSystemItem>>)evaluator).apply(file);
    // In this stub a path that starts with a slash still starts from these contexts, and
    // getAllReferences skips the empty segment before the slash. The platform class starts
    // absolute paths at top-level locations instead.
    PsiDirectory directory = file.getOriginalFile().getContainingDirectory();
    return directory == null ? List.of() : List.of(directory);
  }

  public FileReference @NotNull [] getAllReferences() {
    if (myReferences == null) {
      List<FileReference> references = new ArrayList<>();
      int start = 0;
      while (start <= myPath.length()) {
        int slash = myPath.indexOf('/', start);
        int end = slash < 0 ? myPath.length() : slash;
        if (end > start) {
          TextRange range = new TextRange(myStartInElement + start, myStartInElement + end);
          references.add(new FileReference(this, range, references.size(), myPath.substring(start, end)));
        }
        start = end + 1;
      }
      myReferences = references.toArray(new FileReference[0]);
    }
    return myReferences;
  }

  public @Nullable FileReference getReference(int index) {
    FileReference[] references = getAllReferences();
    return index >= 0 && index < references.length ? references[index] : null;
  }

  public int getReferenceCount() {
    return getAllReferences().length;
  }
}
