// Stand-in IDE: the stub index and file-based indexes of a project's files and library files, kept up to date lazily.
package standin;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.StubRegistryImpl;
import com.intellij.psi.stubs.StubTree;
import com.intellij.psi.stubs.StubTreeBuilder;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndex;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The indexed files are the project's content files and the library roots' files. Before each query the index rescans
 * the files when files, roots or a refresh were announced, and indexes again every file whose stamp changed (the
 * document's stamp when the file has a document).
 */
@Service(Service.Level.PROJECT)
public final class ProjectIndex implements ModificationTracker {
  /**
   * Unlike the platform's indexes, nothing is indexed in the background: each query first indexes
   * in memory, on the calling thread, whatever changed since the last one.
   */
  private static final Logger LOG = Logger.getInstance(ProjectIndex.class);
  private final Project myProject;
  private List<VirtualFile> myFiles;
  private final Map<VirtualFile, Long> myStamps = new HashMap<>();
  /** stub index key -> key -> file -> places of the stubs in the file's plain stub list */
  private final Map<String, Map<Object, Map<VirtualFile, List<Integer>>>> myStubIndex = new HashMap<>();
  private final Map<VirtualFile, List<Runnable>> myRemovers = new HashMap<>();
  /** file-based index name -> file -> the file's map (read back through the index's key descriptor and value externalizer) */
  private final Map<String, Map<VirtualFile, Map<?, ?>>> myFileIndexes = new HashMap<>();
  private long myVfsStamp = -1;
  private long myRootsStamp = -1;
  private long myDocumentsStamp = -1;
  private long myModifications;
  private boolean myUpdating;

  public ProjectIndex(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull ProjectIndex getInstance(@NotNull Project project) {
    return project.getService(ProjectIndex.class);
  }

  @Override
  public synchronized long getModificationCount() {
    ensureUpToDate();
    return myModifications;
  }

  /** Every indexed file, content first. */
  public synchronized @NotNull List<VirtualFile> getFiles() {
    ensureUpToDate();
    return List.copyOf(myFiles);
  }

  public synchronized void ensureUpToDate() {
    if (myUpdating) return;
    myUpdating = true;
    try {
      VirtualFileManager vfm = VirtualFileManager.getInstance();
      long vfs = vfm.getEventCount() * 31 + vfm.getModificationCount();
      long roots = ProjectRootManager.getInstance(myProject).getModificationCount();
      long documents = DocumentImpl.lastStamp();
      if (myFiles == null || vfs != myVfsStamp || roots != myRootsStamp) {
        myVfsStamp = vfs;
        myRootsStamp = roots;
        myDocumentsStamp = documents;
        rescan();
      }
      else if (documents != myDocumentsStamp) {
        myDocumentsStamp = documents;
        for (VirtualFile file : myFiles) {
          if (FileDocumentManager.getInstance().getCachedDocument(file) != null) check(file);
        }
      }
    }
    finally {
      myUpdating = false;
    }
  }

  private void rescan() {
    Set<VirtualFile> files = new LinkedHashSet<>();
    ProjectFileIndex index = ProjectFileIndex.getInstance(myProject);
    VirtualFile content = index.getContentRoot();
    if (content != null) collect(content, files, ProjectIndex::isExcludedFromContent);
    Function1<VirtualFile, Boolean> excluded = WorkspaceFileIndex.getInstance(myProject).getExclusionFilter();
    for (VirtualFile root : index.getLibraryRoots()) collect(root, files, excluded::invoke);
    for (VirtualFile gone : new ArrayList<>(myStamps.keySet())) {
      if (!files.contains(gone)) {
        remove(gone);
        myStamps.remove(gone);
        myModifications++;
      }
    }
    myFiles = new ArrayList<>(files);
    for (VirtualFile file : myFiles) check(file);
  }

  private static boolean isExcludedFromContent(@NotNull VirtualFile dir) {
    return ProjectFileIndex.EXCLUDED.contains(dir.getName());
  }

  /** The files under the file, skipping the excluded folders. */
  private static void collect(@NotNull VirtualFile file, @NotNull Set<VirtualFile> files, @NotNull Predicate<VirtualFile> excluded) {
    if (file.isDirectory()) {
      if (excluded.test(file)) return;
      for (VirtualFile child : file.getChildren()) collect(child, files, excluded);
    }
    else {
      files.add(file);
    }
  }

  private void check(@NotNull VirtualFile file) {
    Document document = FileDocumentManager.getInstance().getCachedDocument(file);
    long stamp = document != null ? document.getModificationStamp() : file.getModificationStamp();
    Long old = myStamps.get(file);
    if (old != null && old == stamp) return;
    remove(file);
    myStamps.put(file, stamp);
    try {
      index(file);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (RuntimeException | StackOverflowError e) {
      LOG.error("Cannot index " + file.getPath(), e);
    }
    myModifications++;
  }

  private void remove(@NotNull VirtualFile file) {
    List<Runnable> removers = myRemovers.remove(file);
    if (removers != null) removers.forEach(Runnable::run);
  }

  private void index(@NotNull VirtualFile file) {
    if (!file.isValid()) return;
    for (FileBasedIndexExtension<?, ?> extension : FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList()) {
      if (extension.getInputFilter().acceptInput(file)) indexFile(extension, file);
    }
    if (!(file.getFileType() instanceof LanguageFileType) || file.getFileType() == PlainTextFileType.INSTANCE) return;
    PsiFile psi = PsiManager.getInstance(myProject).findFile(file);
    if (!(psi instanceof PsiFileImpl impl) || StubRegistryImpl.getInstance().getSerializer(impl.getFileElementType()) == null) return;
    String key = diskKey(file);
    List<Object[]> occurrences = key == null ? null : DISK_FILE_STUB_KEYS.get(key);
    if (occurrences == null) {
      boolean loaded = impl.isContentsLoaded();
      StubTree tree = impl.getStubTree();
      if (tree == null) return;
      List<Object[]> found = new ArrayList<>();
      StubTreeBuilder.index(tree, place -> new IndexSink() {
        @Override
        public <Psi extends PsiElement, K> void occurrence(@NotNull StubIndexKey<K, Psi> indexKey, @NotNull K value) {
          found.add(new Object[]{place, indexKey.getName(), value});
        }
      });
      if (!loaded) impl.releaseTree();
      occurrences = found;
      if (key != null) DISK_FILE_STUB_KEYS.put(key, found);
    }
    List<Runnable> removers = myRemovers.computeIfAbsent(file, f -> new ArrayList<>());
    for (Object[] occurrence : occurrences) {
      Object value = occurrence[2];
      Map<Object, Map<VirtualFile, List<Integer>>> byKey = myStubIndex.computeIfAbsent((String)occurrence[1], n -> new LinkedHashMap<>());
      Map<VirtualFile, List<Integer>> byFile = byKey.computeIfAbsent(value, v -> new LinkedHashMap<>());
      List<Integer> places = byFile.get(file);
      if (places == null) {
        byFile.put(file, places = new ArrayList<>());
        removers.add(() -> {
          byFile.remove(file);
          if (byFile.isEmpty()) byKey.remove(value);
        });
      }
      if (!places.contains((Integer)occurrence[0])) places.add((Integer)occurrence[0]);
    }
  }

  /** Stub index keys (place, index, key) of files unchanged on disk: a JVM running several projects finds them once. */
  private static final Map<String, List<Object[]>> DISK_FILE_STUB_KEYS = new ConcurrentHashMap<>();

  /** Path and disk stamp of a file without unsaved changes, else null. */
  private static @Nullable String diskKey(@NotNull VirtualFile file) {
    Document document = FileDocumentManager.getInstance().getCachedDocument(file);
    return document != null && FileDocumentManager.getInstance().isDocumentUnsaved(document) ? null : file.getPath() + ':' + file.getModificationStamp();
  }

  /** Index data of files unchanged on disk, by index, path and disk stamp: a JVM running several projects maps them once. */
  private static final Map<String, byte[]> DISK_FILE_DATA = new ConcurrentHashMap<>();

  private <K, V> void indexFile(@NotNull FileBasedIndexExtension<K, V> extension, @NotNull VirtualFile file) {
    String diskKey = diskKey(file);
    String key = diskKey == null ? null : extension.getName().getName() + '@' + extension.getVersion() + ':' + diskKey;
    Map<K, V> readBack = new LinkedHashMap<>();
    try {
      byte[] cached = key == null ? null : DISK_FILE_DATA.get(key);
      if (cached == null) {
        Map<K, V> data = extension.getIndexer().map(new Content(file));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(data.size());
        for (Map.Entry<K, V> entry : data.entrySet()) {
          extension.getKeyDescriptor().save(out, entry.getKey());
          extension.getValueExternalizer().save(out, entry.getValue());
        }
        cached = bytes.toByteArray();
        if (key != null) DISK_FILE_DATA.put(key, cached);
      }
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(cached));
      for (int i = in.readInt(); i > 0; i--) readBack.put(extension.getKeyDescriptor().read(in), extension.getValueExternalizer().read(in));
    }
    catch (IOException e) {
      throw new IllegalStateException("Index " + extension.getName() + " cannot store the data of " + file + ": " + e, e);
    }
    if (readBack.isEmpty()) return;
    String name = extension.getName().getName();
    myFileIndexes.computeIfAbsent(name, n -> new LinkedHashMap<>()).put(file, readBack);
    myRemovers.computeIfAbsent(file, f -> new ArrayList<>()).add(() -> myFileIndexes.get(name).remove(file));
  }

  @SuppressWarnings("unchecked")
  public synchronized <K, V> @NotNull List<Map.Entry<VirtualFile, V>> getValues(@NotNull ID<K, V> id, @NotNull K key) {
    ensureUpToDate();
    List<Map.Entry<VirtualFile, V>> result = new ArrayList<>();
    for (Map.Entry<VirtualFile, Map<?, ?>> entry : myFileIndexes.getOrDefault(id.getName(), Map.of()).entrySet()) {
      if (entry.getValue().containsKey(key)) result.add(new AbstractMap.SimpleEntry<>(entry.getKey(), (V)entry.getValue().get(key)));
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public synchronized <K> @NotNull List<K> getAllKeys(@NotNull ID<K, ?> id) {
    ensureUpToDate();
    Set<K> keys = new LinkedHashSet<>();
    for (Map<?, ?> data : myFileIndexes.getOrDefault(id.getName(), Map.of()).values()) keys.addAll((Set<K>)data.keySet());
    return new ArrayList<>(keys);
  }

  @SuppressWarnings("unchecked")
  public synchronized <K, V> @NotNull Map<K, V> getFileData(@NotNull ID<K, V> id, @NotNull VirtualFile file) {
    ensureUpToDate();
    return (Map<K, V>)myFileIndexes.getOrDefault(id.getName(), Map.of()).getOrDefault(file, Map.of());
  }

  /** Drops everything so the next query indexes all files again. */
  public synchronized void forget(@NotNull ID<?, ?> id) {
    // The index id is ignored: every file is indexed again for every index on the next query,
    // where the platform rebuilds only the index asked for.
    myStamps.clear();
    myFiles = null;
  }

  private final class Content implements FileContent {
    private final VirtualFile myFile;

    Content(@NotNull VirtualFile file) {
      myFile = file;
    }

    @Override
    public @NotNull VirtualFile getFile() {
      return myFile;
    }

    @Override
    public @NotNull String getFileName() {
      return myFile.getName();
    }

    @Override
    public @NotNull FileType getFileType() {
      return myFile.getFileType();
    }

    @Override
    public @NotNull Project getProject() {
      return myProject;
    }

    @Override
    public byte @NotNull [] getContent() {
      // The bytes are the document's text encoded again as UTF-8, not the file's stored bytes that
      // the platform hands to indexers.
      return getContentAsText().toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public @NotNull CharSequence getContentAsText() {
      Document document = FileDocumentManager.getInstance().getDocument(myFile);
      return document == null ? "" : document.getImmutableCharSequence();
    }

    @Override
    public @NotNull PsiFile getPsiFile() {
      PsiFile file = PsiManager.getInstance(myProject).findFile(myFile);
      if (file == null) throw new IllegalStateException("No PSI for " + myFile);
      return file;
    }
  }

  public <Key, Psi extends PsiElement> boolean processStubElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                   @Nullable GlobalSearchScope scope, @NotNull Class<Psi> requiredClass,
                                                                   @NotNull Processor<? super Psi> processor) {
    List<Psi> found = new ArrayList<>();
    synchronized (this) {
      ensureUpToDate();
      Map<VirtualFile, List<Integer>> byFile = myStubIndex.getOrDefault(indexKey.getName(), Map.of()).get(key);
      if (byFile == null) return true;
      for (Map.Entry<VirtualFile, List<Integer>> entry : new ArrayList<>(byFile.entrySet())) {
        VirtualFile file = entry.getKey();
        if (scope != null && !scope.contains(file)) continue;
        PsiFile psi = PsiManager.getInstance(myProject).findFile(file);
        StubTree tree = psi instanceof PsiFileImpl impl ? impl.getStubTree() : null;
        if (tree == null) continue;
        for (int place : entry.getValue()) {
          StubElement<?> stub = tree.getPlainList().get(place);
          Object element = stub.getPsi();
          if (requiredClass.isInstance(element)) found.add(requiredClass.cast(element));
        }
      }
    }
    for (Psi element : found) {
      if (!processor.process(element)) return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public <Key> boolean processStubKeys(@NotNull StubIndexKey<Key, ?> indexKey, @Nullable GlobalSearchScope scope,
                                       @NotNull Processor<? super Key> processor) {
    List<Key> keys = new ArrayList<>();
    synchronized (this) {
      ensureUpToDate();
      for (Map.Entry<Object, Map<VirtualFile, List<Integer>>> entry : myStubIndex.getOrDefault(indexKey.getName(), Map.of()).entrySet()) {
        if (scope == null || entry.getValue().keySet().stream().anyMatch(scope::contains)) keys.add((Key)entry.getKey());
      }
    }
    for (Key key : keys) {
      if (!processor.process(key)) return false;
    }
    return true;
  }
}
