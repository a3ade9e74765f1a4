// Stand-in IDE: what a command gets: the project, files by path, positions, editors and the output.
package standin;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

import java.io.PrintStream;
import java.nio.file.Path;

public final class CommandContext {
  private final ProjectImpl myProject;
  private final PrintStream myOut;

  CommandContext(@NotNull ProjectImpl project, @NotNull PrintStream out) {
    myProject = project;
    myOut = out;
  }

  public @NotNull Project project() {
    return myProject;
  }

  public @NotNull PrintStream out() {
    return myOut;
  }

  /** A file by path, relative to the project folder or absolute. */
  public @NotNull VirtualFile file(@NotNull String path) {
    Path p = Path.of(myProject.getBasePath()).resolve(path);
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(p);
    if (file == null) throw new IllegalArgumentException("No file " + path);
    return file;
  }

  public @NotNull PsiFile psiFile(@NotNull String path) {
    PsiFile file = PsiManager.getInstance(myProject).findFile(file(path));
    if (file == null) throw new IllegalArgumentException("No PSI for " + path);
    return file;
  }

  public @NotNull Document document(@NotNull VirtualFile file) {
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) throw new IllegalArgumentException("No text in " + file.getPath());
    return document;
  }

  /** The offset of a 1-based {@code LINE:COL} position. */
  public int offset(@NotNull VirtualFile file, @NotNull String position) {
    String[] parts = position.split(":");
    if (parts.length != 2) throw new IllegalArgumentException("Position must be LINE:COL, not " + position);
    Document document = document(file);
    int line = Integer.parseInt(parts[0]) - 1, column = Integer.parseInt(parts[1]) - 1;
    if (line < 0 || line >= document.getLineCount()) throw new IllegalArgumentException("No line " + parts[0] + " in " + file.getName());
    int offset = document.getLineStartOffset(line) + column;
    if (column < 0 || offset > document.getLineEndOffset(line)) throw new IllegalArgumentException("No column " + parts[1] + " on line " + parts[0]);
    return offset;
  }

  /** The 1-based {@code LINE:COL} of an offset. */
  public @NotNull String position(@NotNull Document document, int offset) {
    int line = document.getLineNumber(offset);
    return (line + 1) + ":" + (offset - document.getLineStartOffset(line) + 1);
  }

  /** Opens the file in an editor with the caret at the offset; the editor becomes the selected one. */
  public @NotNull Editor openEditor(@NotNull VirtualFile file, int offset) {
    Editor editor = FileEditorManager.getInstance(myProject).openTextEditor(new OpenFileDescriptor(myProject, file, offset), true);
    if (editor == null) throw new IllegalArgumentException("Cannot open " + file.getPath());
    return editor;
  }

  /** A path to show: relative to the project folder when inside it. */
  public @NotNull String path(@NotNull VirtualFile file) {
    VirtualFile base = myProject.getBaseDir();
    String relative = base == null ? null : VfsUtilCore.getRelativePath(file, base);
    return relative != null ? relative : file.getPath();
  }
}
