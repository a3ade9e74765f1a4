// Stand-in for the IntelliJ Platform's PsiFileImpl: only what this plugin calls.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.NodeBoundPsi;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.stubs.StubTreeBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A file's tree is parsed from its document when first needed and again after the document changed; PSI elements of the
 * old tree that the edits did not touch move over to the nodes of the new tree (same type, same text range after the
 * edits), so they stay valid.
 */
public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final IElementType myElementType;
  private FileElement myTree;
  private long myTreeStamp = -1;
  private StubTree myStubTree;
  private long myStubStamp = -1;
  private boolean myBuildingStubs;
  private PsiFile myOriginalFile;

  /**
   * contentElementType is ignored in this stub; the platform builds the file's root node with that
   * type.
   */
  protected PsiFileImpl(@NotNull IElementType elementType, IElementType contentElementType, @NotNull FileViewProvider provider) {
    myElementType = elementType;
    myViewProvider = provider;
  }

  protected PsiFileImpl(@NotNull FileViewProvider provider) {
    this(LanguageParserDefinitions.INSTANCE.forLanguage(provider.getBaseLanguage()).getFileNodeType(), null, provider);
  }

  public @NotNull IElementType getFileElementType() {
    return myElementType;
  }

  protected @NotNull ParserDefinition getParserDefinitionForParsing() {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myElementType.getLanguage());
    if (definition == null) throw new IllegalStateException("No parser definition for " + myElementType.getLanguage());
    return definition;
  }

  public synchronized boolean isContentsLoaded() {
    return myTree != null;
  }

  @Override
  public @NotNull FileElement getNode() {
    return getTreeElement();
  }

  public synchronized @NotNull FileElement getTreeElement() {
    long stamp = myViewProvider.getModificationStamp();
    // The tree is rebuilt whole here on the next access whenever the stamp has moved; the platform
    // reparses on commit and changes the existing tree in place where it can.
    if (myTree != null && myTreeStamp == stamp) return myTree;
    FileElement old = myTree;
    long oldStamp = myTreeStamp;
    FileElement tree = parse(myViewProvider.getContents());
    myTree = tree;
    myTreeStamp = stamp;
    tree.setStamp(stamp);
    if (old != null) carryOver(old, oldStamp, tree);
    if (myStubTree != null) {
      if (myStubStamp == stamp) bindStubs(tree, myStubTree);
      else myStubTree = null;
    }
    if (old != null) getManager().getModificationTracker().incCounter();
    return tree;
  }

  protected @NotNull FileElement parse(@NotNull CharSequence text) {
    ParserDefinition definition = getParserDefinitionForParsing();
    Project project = getProject();
    PsiBuilderImpl builder = new PsiBuilderImpl(definition.getWhitespaceTokens(), definition.getCommentTokens(), definition.createLexer(project), text);
    ASTNode root = definition.createParser(project).parse(myElementType, builder);
    if (!(root instanceof FileElement file)) throw new IllegalStateException("The parser of " + getName() + " made no file element: " + root);
    file.setParserDefinition(definition);
    file.setPsi(this);
    return file;
  }

  /** The read-back stub tree, bound to this file's PSI; null when the file element type has no stub serializer. */
  public synchronized @Nullable StubTree getStubTree() {
    long stamp = myViewProvider.getModificationStamp();
    if (myStubTree != null && myStubStamp == stamp) return myStubTree;
    if (myBuildingStubs) return null; // the stub factories read the PSI while the tree is built
    StubTree stubTree;
    myBuildingStubs = true;
    try {
      // Stubs come from this file's own parsed tree here; the platform loads them from its stub
      // index when the tree is not loaded.
      stubTree = StubTreeBuilder.build(this, this::getTreeElement);
    }
    finally {
      myBuildingStubs = false;
    }
    if (stubTree == null) return null;
    myStubTree = stubTree;
    myStubStamp = stamp;
    if (myTree != null && myTreeStamp == stamp) bindStubs(myTree, stubTree);
    return stubTree;
  }

  /** Drops the tree (kept: the stub tree, whose PSI is made again from the stubs when asked for). */
  public synchronized void releaseTree() {
    if (myStubTree == null || myTree == null) return;
    for (var stub : myStubTree.getPlainList().subList(1, myStubTree.getPlainList().size())) ((StubBase<?>)stub).setPsi(null);
    myTree = null;
  }

  private static void bindStubs(@NotNull FileElement tree, @NotNull StubTree stubTree) {
    StubTreeBuilder.bind(tree, stubTree, (stub, node) -> bind(stub, node));
  }

  @SuppressWarnings("unchecked")
  private static <T extends PsiElement> void bind(@NotNull StubBase<T> stub, @NotNull CompositeElement node) {
    T psi = stub.getCachedPsi();
    if (psi != null) {
      node.setPsi(psi);
      if (psi instanceof NodeBoundPsi bound) bound.bindNode(node);
    }
    else {
      psi = (T)node.getPsi();
      stub.setPsi(psi);
    }
    if (psi instanceof StubBasedPsiElementBase<?> base) base.bindStub(stub);
  }

  private void carryOver(@NotNull FileElement old, long oldStamp, @NotNull FileElement tree) {
    Document document = myViewProvider.getDocument();
    List<DocumentImpl.Edit> edits = document instanceof DocumentImpl impl ? impl.editsSince(oldStamp) : null;
    if (edits == null || edits.isEmpty()) return;
    Map<String, List<CompositeElement>> nodes = new HashMap<>();
    collect(tree, nodes);
    carryOver(old, edits, nodes);
  }

  private static void collect(@NotNull CompositeElement node, @NotNull Map<String, List<CompositeElement>> nodes) {
    for (TreeElement child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child instanceof CompositeElement composite) {
        nodes.computeIfAbsent(key(composite.getElementType(), composite.getTextRange()), k -> new ArrayList<>()).add(composite);
        collect(composite, nodes);
      }
    }
  }

  private static @NotNull String key(@NotNull IElementType type, @NotNull TextRange range) {
    return type.getIndex() + ":" + range.getStartOffset() + ":" + range.getEndOffset();
  }

  private static void carryOver(@NotNull CompositeElement node, @NotNull List<DocumentImpl.Edit> edits,
                                @NotNull Map<String, List<CompositeElement>> nodes) {
    for (TreeElement child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!(child instanceof CompositeElement composite)) continue;
      if (composite.getCachedPsi() instanceof NodeBoundPsi psi) {
        List<TextRange> ranges = new ArrayList<>();
        map(composite.getStartOffset(), composite.getStartOffset() + composite.getTextLength(), edits, 0, ranges);
        bind:
        for (TextRange range : ranges) {
          for (CompositeElement candidate : nodes.getOrDefault(key(composite.getElementType(), range), List.of())) {
            if (candidate.getCachedPsi() == null) {
              candidate.setPsi((PsiElement)psi);
              psi.bindNode(candidate);
              break bind;
            }
          }
        }
      }
      carryOver(composite, edits, nodes);
    }
  }

  /**
   * Where the range [start, end) may be after the edits from {@code i} on: moved (edit before it), kept (edit after it) or
   * resized (edit inside it); an insertion at an edge may read either way, so both go in. None when an edit cut into it
   * or replaced all of it.
   */
  private static void map(int start, int end, @NotNull List<DocumentImpl.Edit> edits, int i, @NotNull List<TextRange> out) {
    if (i == edits.size()) {
      out.add(new TextRange(start, end));
      return;
    }
    DocumentImpl.Edit edit = edits.get(i);
    int editEnd = edit.offset() + edit.oldLength(), delta = edit.newLength() - edit.oldLength();
    if (editEnd <= start) map(start + delta, end + delta, edits, i + 1, out);
    if (edit.offset() >= end) map(start, end, edits, i + 1, out);
    boolean replacesAll = edit.offset() == start && editEnd == end && edit.oldLength() > 0;
    if (edit.offset() >= start && editEnd <= end && !replacesAll && end > start) map(start, end + delta, edits, i + 1, out);
  }

  @Override
  public @NotNull FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public @NotNull Project getProject() {
    return myViewProvider.getManager().getProject();
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public @NotNull Language getLanguage() {
    return myElementType.getLanguage();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.isPhysical() ? myViewProvider.getVirtualFile() : null;
  }

  @Override
  public @NotNull String getName() {
    return myViewProvider.getVirtualFile().getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    try {
      myViewProvider.getVirtualFile().rename(this, name);
      return this;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage(), e);
    }
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public @Nullable PsiDirectory getContainingDirectory() {
    VirtualFile parent = myViewProvider.isPhysical() ? myViewProvider.getVirtualFile().getParent() : null;
    return parent == null ? null : getManager().findDirectory(parent);
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public long getModificationStamp() {
    return myViewProvider.getModificationStamp();
  }

  @Override
  public @NotNull PsiFile getOriginalFile() {
    return myOriginalFile != null ? myOriginalFile : this;
  }

  public void setOriginalFile(@NotNull PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  @Override
  public @NotNull FileType getFileType() {
    return myViewProvider.getVirtualFile().getFileType();
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) result.add(child);
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, getTextLength());
  }

  @Override
  public int getStartOffsetInParent() {
    return 0;
  }

  @Override
  public int getTextOffset() {
    return 0;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @Override
  public boolean isValid() {
    return myViewProvider.getVirtualFile().isValid() && getManager().findViewProvider(myViewProvider.getVirtualFile()) == myViewProvider
           || !myViewProvider.isPhysical();
  }

  @Override
  public boolean isPhysical() {
    return myViewProvider.isPhysical();
  }

  @Override
  public void delete() throws IncorrectOperationException {
    try {
      myViewProvider.getVirtualFile().delete(this);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage(), e);
    }
  }

  @Override
  public @Nullable ItemPresentation getPresentation() {
    // Always null here; the platform returns a presentation showing the file name and its
    // location.
    return null;
  }

  @Override
  public void navigate(boolean requestFocus) {
    VirtualFile file = getVirtualFile();
    if (file != null) new OpenFileDescriptor(getProject(), file, 0).navigate(requestFocus);
  }

  protected <T> @Nullable T findChildByClass(@NotNull Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  protected <T> T @NotNull [] findChildrenByClass(@NotNull Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result.toArray((T[])java.lang.reflect.Array.newInstance(aClass, 0));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
