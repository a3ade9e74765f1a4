// Stand-in IDE: the project's only module.
package standin;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.messages.impl.MessageBusImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

public final class ModuleImpl extends ComponentManagerImpl implements Module {
  private final ProjectImpl myProject;
  private final String myName;
  private final Path myContentRoot;

  ModuleImpl(@NotNull ProjectImpl project, @NotNull String name, @NotNull Path contentRoot) {
    super((MessageBusImpl)project.getMessageBus());
    myProject = project;
    myName = name;
    myContentRoot = contentRoot.toAbsolutePath().normalize();
  }

  public @Nullable VirtualFile getContentRoot() {
    return LocalFileSystem.getInstance().findFileByNioFile(myContentRoot);
  }

  @Override
  protected @NotNull String serviceEp() {
    return "com.intellij.moduleService";
  }

  @Override
  protected @NotNull Service.Level level() {
    return Service.Level.APP;
  }

  @Override
  public @NotNull Project getProject() {
    return myProject;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull GlobalSearchScope getModuleScope() {
    return getModuleContentScope();
  }

  @Override
  public @NotNull GlobalSearchScope getModuleContentScope() {
    return new ContentScope(this, ProjectFileIndex.getInstance(myProject));
  }

  @Override
  public @NotNull GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
    // includeTests is ignored and the scope is the whole project with its libraries, unlike the
    // platform, which limits it to this module, its dependencies and their libraries.
    return GlobalSearchScope.allScope(myProject);
  }

  @Override
  public @NotNull GlobalSearchScope getModuleWithLibrariesScope() {
    return GlobalSearchScope.allScope(myProject);
  }

  @Override
  public String toString() {
    return "Module(" + myName + ")";
  }

  private static final class ContentScope extends GlobalSearchScope {
    private final ProjectFileIndex myIndex;

    private final Module myModule;

    ContentScope(@NotNull Module module, @NotNull ProjectFileIndex index) {
      super(module.getProject());
      myModule = module;
      myIndex = index;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
      return myModule.equals(myIndex.getModuleForFile(file));
    }

    @Override
    public boolean isSearchInLibraries() {
      return false;
    }

    @Override
    public @NotNull String getDisplayName() {
      return "Module '" + myModule.getName() + "'";
    }
  }
}
