// Stand-in IDE: a project opened from a folder, with one module whose content root is the folder.
package standin;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.impl.MessageBusImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProjectImpl extends ComponentManagerImpl implements Project {
  private static volatile ProjectImpl ourOpenProject;
  private final Path myBasePath;
  private final List<ModuleImpl> myModules = new CopyOnWriteArrayList<>();

  private ProjectImpl(@NotNull Path basePath) {
    super((MessageBusImpl)ApplicationImpl.getInstance().getMessageBus());
    myBasePath = basePath.toAbsolutePath().normalize();
    myModules.add(new ModuleImpl(this, getName(), myBasePath));
  }

  /** Opens the folder as the project (closing the one open before). */
  public static synchronized @NotNull ProjectImpl open(@NotNull Path folder) {
    // Only one project can be open at a time: opening a folder closes the one opened before,
    // whereas the IDE can keep several projects open at once.
    if (ourOpenProject != null) ourOpenProject.close();
    ourOpenProject = new ProjectImpl(folder);
    return ourOpenProject;
  }

  public static @Nullable ProjectImpl getOpenProject() {
    return ourOpenProject;
  }

  public synchronized void close() {
    if (isDisposed()) return;
    myModules.forEach(ModuleImpl::dispose);
    dispose();
    ((MessageBusImpl)getMessageBus()).dispose();
    if (ourOpenProject == this) ourOpenProject = null;
  }

  /** The project's first module: its content root is the project folder. */
  public @NotNull Module getModule() {
    return myModules.get(0);
  }

  public @NotNull List<Module> getModules() {
    return List.copyOf(myModules);
  }

  public @NotNull Module addModule(@NotNull String name, @NotNull Path contentRoot) {
    ModuleImpl module = new ModuleImpl(this, name, contentRoot);
    myModules.add(module);
    com.intellij.openapi.roots.ProjectRootManager.getInstance(this).incModificationCount();
    return module;
  }

  @Override
  protected @NotNull String serviceEp() {
    return "com.intellij.projectService";
  }

  @Override
  protected @NotNull Service.Level level() {
    return Service.Level.PROJECT;
  }

  @Override
  public @NotNull String getName() {
    Path name = myBasePath.getFileName();
    return name == null ? "project" : name.toString();
  }

  @Override
  public @NotNull String getBasePath() {
    return myBasePath.toString();
  }

  @Override
  public @Nullable VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByNioFile(myBasePath);
  }

  @Override
  public @NotNull String getPresentableUrl() {
    return myBasePath.toString();
  }

  @Override
  public @NotNull String getProjectFilePath() {
    return myBasePath.resolve(DIRECTORY_STORE_FOLDER).resolve("misc.xml").toString();
  }

  @Override
  public @NotNull String getLocationHash() {
    return getName() + Integer.toHexString(myBasePath.hashCode());
  }

  @Override
  public boolean isOpen() {
    // This stays true from construction until close, with no separate opening or initialization
    // step like the IDE's.
    return !isDisposed();
  }

  @Override
  public boolean isInitialized() {
    return !isDisposed();
  }

  @Override
  public boolean isDefault() {
    return false;
  }

  @Override
  public String toString() {
    return "Project(" + myBasePath + ")";
  }
}
