// Stand-in IDE: command "banner FILE": the banners above the file's editor and the file's location.
package standin;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;
import com.intellij.util.TextWithIcon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.FileLocationProvider;

import java.util.List;
import java.util.function.Function;
import javax.swing.JComponent;

/** Runs the project activities, opens the file and prints {@code [STATUS] TEXT} per banner, then {@code Location: TEXT}. */
final class BannerCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 1) throw new IllegalArgumentException("usage: banner FILE");
    VirtualFile file = context.file(args.get(0));
    FileEditor[] editors = FileEditorManager.getInstance(context.project()).openFile(file, true);
    int count = 0;
    for (EditorNotificationProvider provider : EditorNotificationProvider.EP_NAME.getExtensionList()) {
      Function<? super FileEditor, ? extends JComponent> banner = provider.collectNotificationData(context.project(), file);
      // The function is applied to the first editor only, whereas the platform's editor
      // notifications apply it to each editor showing the file.
      if (banner != null && banner.apply(editors.length == 0 ? null : editors[0]) instanceof EditorNotificationPanel panel) {
        context.out().println("[" + panel.getStatus() + "] " + panel.getText());
        count++;
      }
    }
    if (count == 0) context.out().println("No banner");
    for (FileLocationProvider provider : FileLocationProvider.EP_NAME.getExtensionList()) {
      TextWithIcon location = provider.getFileLocation(context.project(), file);
      if (location != null) context.out().println("Location: " + location.getText());
    }
  }
}
