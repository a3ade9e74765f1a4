// Stand-in for the IntelliJ Platform's LocalFileSystem: only what this plugin calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/** Local files, one {@link VirtualFile} object per path; every change made through them is announced as a VFS event. */
public final class LocalFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<Path, LocalFile> myFiles = new ConcurrentHashMap<>();

  public static @NotNull LocalFileSystem getInstance() {
    return INSTANCE;
  }

  @Override
  public @NotNull String getProtocol() {
    return PROTOCOL;
  }

  @Override
  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return path.isEmpty() ? null : findFileByNioFile(Path.of(path));
  }

  public @Nullable VirtualFile findFileByIoFile(@NotNull File file) {
    return findFileByNioFile(file.toPath());
  }

  public @Nullable VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
    return findFileByIoFile(file);
  }

  public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    if (!Files.exists(normalized)) return null;
    return myFiles.computeIfAbsent(normalized, LocalFile::new);
  }

  public @Nullable VirtualFile refreshAndFindFileByNioFile(@NotNull Path path) {
    return findFileByNioFile(path);
  }

  /** Announces what changed on disk under the files since it was last seen: created, changed and deleted files. */
  public void refreshFiles(@NotNull Iterable<? extends VirtualFile> files) {
    List<VFileEvent> events = new ArrayList<>();
    for (VirtualFile root : files) {
      Path rootPath = root.toNioPath();
      for (LocalFile file : List.copyOf(myFiles.values())) {
        if (!file.myPath.startsWith(rootPath)) continue;
        if (!Files.exists(file.myPath, LinkOption.NOFOLLOW_LINKS)) {
          myFiles.remove(file.myPath);
          events.add(new VFileDeleteEvent(this, file));
        }
        else if (!file.isDirectory() && file.mySeen != file.diskStamp()) {
          file.mySeen = file.diskStamp();
          events.add(new VFileContentChangeEvent(this, file));
        }
      }
      try (Stream<Path> walk = Files.walk(rootPath)) {
        for (Path path : walk.filter(p -> !myFiles.containsKey(p)).toList()) {
          VirtualFile parent = findFileByNioFile(path.getParent());
          if (parent != null && findFileByNioFile(path) != null) {
            events.add(new VFileCreateEvent(this, parent, path.getFileName().toString(), Files.isDirectory(path)));
          }
        }
      }
      catch (IOException ignored) {
        // a root that cannot be read has no new files
      }
    }
    events.forEach(VirtualFileManager.getInstance()::fireEvent);
  }

  private static final class LocalFile extends VirtualFile {
    private Path myPath;
    private long myChanges;
    private long mySeen;

    private LocalFile(@NotNull Path path) {
      myPath = path;
      mySeen = diskStamp();
    }

    private long diskStamp() {
      try {
        BasicFileAttributes attributes = Files.readAttributes(myPath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        return attributes.lastModifiedTime().toMillis() * 31 + attributes.size();
      }
      catch (IOException e) {
        return -1;
      }
    }

    @Override
    public @NotNull String getName() {
      Path name = myPath.getFileName();
      return name == null ? "/" : name.toString();
    }

    @Override
    public @NotNull VirtualFileSystem getFileSystem() {
      return INSTANCE;
    }

    @Override
    public @NotNull String getPath() {
      // On Windows this gives backslashes, while the platform's VirtualFile paths always use '/'.
      return myPath.toString();
    }

    @Override
    public boolean isWritable() {
      return Files.isWritable(myPath);
    }

    @Override
    public boolean isDirectory() {
      return Files.isDirectory(myPath);
    }

    @Override
    public boolean isValid() {
      // Validity is read from disk on each call, and a deleted file's object stays cached, so it
      // turns valid again if the path reappears; in the platform a deleted file's object stays
      // invalid and a new file gets a new object.
      return Files.exists(myPath);
    }

    @Override
    public boolean isInLocalFileSystem() {
      return true;
    }

    @Override
    public @Nullable VirtualFile getParent() {
      Path parent = myPath.getParent();
      return parent == null ? null : INSTANCE.myFiles.computeIfAbsent(parent, LocalFile::new);
    }

    @Override
    public VirtualFile @NotNull [] getChildren() {
      if (!isDirectory()) return EMPTY_ARRAY;
      try (Stream<Path> list = Files.list(myPath)) {
        return list.sorted().map(INSTANCE::findFileByNioFile).filter(f -> f != null).toArray(VirtualFile[]::new);
      }
      catch (IOException e) {
        return EMPTY_ARRAY;
      }
    }

    @Override
    public @Nullable VirtualFile findChild(@NotNull String name) {
      return name.contains("/") ? null : INSTANCE.findFileByNioFile(myPath.resolve(name));
    }

    @Override
    public byte @NotNull [] contentsToByteArray() throws IOException {
      return Files.readAllBytes(myPath);
    }

    @Override
    public long getModificationStamp() {
      long stamp = diskStamp();
      // The stamp comes from disk time and size plus this object's own writes, so an edit made
      // outside the IDE changes it with no refresh; the platform keeps a counter that moves only
      // on VFS change events.
      return stamp < 0 ? -1 : stamp + myChanges;
    }

    @Override
    public long getLength() {
      try {
        return Files.size(myPath);
      }
      catch (IOException e) {
        return 0;
      }
    }

    @Override
    public void setBinaryContent(byte @NotNull [] content) throws IOException {
      // None of the writing methods check for a write action, which the platform requires for VFS
      // changes.
      Files.write(myPath, content);
      myChanges++;
      mySeen = diskStamp();
      VirtualFileManager.getInstance().fireEvent(new VFileContentChangeEvent(this, this));
    }

    @Override
    public @NotNull VirtualFile createChildData(Object requestor, @NotNull String name) throws IOException {
      Path child = myPath.resolve(name);
      if (Files.exists(child)) throw new IOException("File already exists: " + child);
      Files.createFile(child);
      return created(requestor, child);
    }

    @Override
    public @NotNull VirtualFile createChildDirectory(Object requestor, @NotNull String name) throws IOException {
      Path child = myPath.resolve(name);
      if (Files.exists(child)) throw new IOException("Directory already exists: " + child);
      Files.createDirectory(child);
      return created(requestor, child);
    }

    private @NotNull VirtualFile created(Object requestor, @NotNull Path child) throws IOException {
      VirtualFile file = INSTANCE.findFileByNioFile(child);
      if (file == null) throw new IOException("Cannot create " + child);
      VirtualFileManager.getInstance().fireEvent(new VFileCreateEvent(requestor, this, file.getName(), file.isDirectory()));
      return file;
    }

    @Override
    public void delete(Object requestor) throws IOException {
      VFileDeleteEvent event = new VFileDeleteEvent(requestor, this);
      if (isDirectory()) {
        try (Stream<Path> walk = Files.walk(myPath)) {
          for (Path p : walk.sorted((a, b) -> b.compareTo(a)).toList()) Files.delete(p);
        }
      }
      else {
        Files.delete(myPath);
      }
      VirtualFileManager.getInstance().fireEvent(event);
    }

    /** Renames on disk; this object follows the file to its new name. */
    @Override
    public void rename(Object requestor, @NotNull String newName) throws IOException {
      Path target = myPath.resolveSibling(newName);
      String oldName = getName();
      Files.move(myPath, target);
      INSTANCE.myFiles.remove(myPath);
      myPath = target;
      INSTANCE.myFiles.put(target, this);
      VirtualFileManager.getInstance().fireEvent(new VFilePropertyChangeEvent(requestor, this, VirtualFile.PROP_NAME, oldName, newName));
    }

    @Override
    public @NotNull Path toNioPath() {
      return myPath;
    }
  }
}
