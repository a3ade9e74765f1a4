// Stand-in for the IntelliJ Platform's StubTreeBuilder: only what this plugin calls.
package com.intellij.psi.stubs;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

/**
 * Builds a file's stub tree from its AST with the registered factories, writes it with the serializers and reads it back
 * (so the serializers really run); binds read-back stubs and tree nodes to shared PSI elements.
 */
public final class StubTreeBuilder {
  private StubTreeBuilder() {
  }

  /** Stub bytes of files unchanged on disk, by path and disk stamp: a JVM running several projects builds them once. */
  private static final Map<String, byte[]> DISK_FILE_STUBS = new ConcurrentHashMap<>();

  /** The read-back stub tree of {@code file}, made from its tree, or null when its file element type has no serializer. */
  public static @Nullable StubTree build(@NotNull PsiFileImpl file, @NotNull Supplier<FileElement> tree) {
    StubRegistryImpl registry = StubRegistryImpl.getInstance();
    if (registry.getSerializer(file.getFileElementType()) == null) return null;
    VirtualFile vFile = file.getVirtualFile();
    Document document = vFile == null ? null : FileDocumentManager.getInstance().getCachedDocument(vFile);
    String key = vFile == null || document != null && FileDocumentManager.getInstance().isDocumentUnsaved(document)
                 ? null : vFile.getPath() + ':' + vFile.getModificationStamp();
    byte[] cached = key == null ? null : DISK_FILE_STUBS.get(key);
    try {
      byte[] bytes = cached != null ? cached : write(file, tree.get());
      if (key != null) DISK_FILE_STUBS.put(key, bytes);
      StubElement<?> readBack = read(new StubInputStream(new ByteArrayInputStream(bytes)), null);
      if (!(readBack instanceof PsiFileStub<?> fileStub)) throw new IOException("The file serializer made " + readBack);
      @SuppressWarnings("unchecked")
      StubBase<PsiFile> base = (StubBase<PsiFile>)fileStub;
      base.setPsi(file);
      return new StubTree(fileStub);
    }
    catch (IOException e) {
      throw new IllegalStateException("Stub round trip failed for " + file.getName() + ": " + e, e);
    }
  }

  private static byte @NotNull [] write(@NotNull PsiFileImpl file, @NotNull FileElement tree) throws IOException {
    StubRegistryImpl registry = StubRegistryImpl.getInstance();
    PsiFileStubImpl<PsiFile> root = new PsiFileStubImpl<>(file);
    forEachStubNode(tree, root, (node, parent) -> {
      @SuppressWarnings("unchecked")
      StubElementFactory<?, PsiElement> factory = (StubElementFactory<?, PsiElement>)registry.getFactory(node.getElementType());
      return factory.createStub(node.getPsi(), parent);
    });
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    write(root, new StubOutputStream(bytes));
    return bytes.toByteArray();
  }

  interface StubMaker {
    @NotNull StubElement<?> make(@NotNull CompositeElement node, @NotNull StubElement<?> parent);
  }

  /** Walks the nodes that get stubs (registered factory whose shouldCreateStub agrees), in tree order. */
  private static void forEachStubNode(@NotNull CompositeElement node, @NotNull StubElement<?> parent, @NotNull StubMaker maker) {
    StubRegistryImpl registry = StubRegistryImpl.getInstance();
    for (TreeElement child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!(child instanceof CompositeElement composite)) continue;
      StubElementFactory<?, ?> factory = registry.getFactory(composite.getElementType());
      if (factory != null && factory.shouldCreateStub(composite)) {
        forEachStubNode(composite, maker.make(composite, parent), maker);
      }
      else {
        forEachStubNode(composite, parent, maker);
      }
    }
  }

  /** Pairs the stubs (after the root) with the tree's stub nodes, in order: each pair shares one PSI element. */
  public static void bind(@NotNull FileElement tree, @NotNull StubTree stubTree, @NotNull BiConsumer<StubBase<?>, CompositeElement> binder) {
    Iterator<StubElement<?>> stubs = stubTree.getPlainList().iterator();
    stubs.next();
    forEachStubNode(tree, stubTree.getRoot(), (node, parent) -> {
      if (!stubs.hasNext()) throw new IllegalStateException("The tree has more stub elements than its stub tree");
      StubElement<?> stub = stubs.next();
      binder.accept((StubBase<?>)stub, node);
      return stub;
    });
  }

  @SuppressWarnings("unchecked")
  private static void write(@NotNull StubElement<?> stub, @NotNull StubOutputStream out) throws IOException {
    ObjectStubSerializer<Stub, ?> serializer = (ObjectStubSerializer<Stub, ?>)StubRegistryImpl.getInstance().getSerializer(stub.getElementType());
    if (serializer == null) throw new IOException("No stub serializer for " + stub.getElementType());
    out.writeName(serializer.getExternalId());
    serializer.serialize(stub, out);
    out.writeVarInt(stub.getChildrenStubs().size());
    for (StubElement<?> child : stub.getChildrenStubs()) write(child, out);
  }

  @SuppressWarnings("unchecked")
  private static @NotNull StubElement<?> read(@NotNull StubInputStream in, @Nullable StubElement<?> parent) throws IOException {
    String id = in.readNameString();
    ObjectStubSerializer<?, Stub> serializer = id == null ? null : (ObjectStubSerializer<?, Stub>)StubRegistryImpl.getInstance().getSerializer(id);
    if (serializer == null) throw new IOException("No stub serializer with id " + id);
    StubElement<?> stub = (StubElement<?>)serializer.deserialize(in, parent);
    int children = in.readVarInt();
    for (int i = 0; i < children; i++) read(in, stub);
    return stub;
  }

  /** Every stub of the tree goes to its serializer's {@code indexStub}, with the sink for its place in the plain list. */
  @SuppressWarnings("unchecked")
  public static void index(@NotNull StubTree tree, @NotNull IntFunction<IndexSink> sinks) {
    List<StubElement<?>> stubs = tree.getPlainList();
    for (int i = 0; i < stubs.size(); i++) {
      StubElement<?> stub = stubs.get(i);
      ObjectStubSerializer<Stub, ?> serializer = (ObjectStubSerializer<Stub, ?>)StubRegistryImpl.getInstance().getSerializer(stub.getElementType());
      if (serializer != null) serializer.indexStub(stub, sinks.apply(i));
    }
  }
}
