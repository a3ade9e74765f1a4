// Stand-in IDE: command "new-module KIND NAME": runs a registered module builder as the new-module wizard would.
package standin;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.java.module.RubyModuleBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/** KIND is the builder id (any case); the module goes to PROJECT/NAME; a refused name prints the step's errors. */
final class NewModuleCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception {
    if (args.size() != 2) throw new IllegalArgumentException("usage: new-module KIND NAME");
    ModuleBuilder builder = ModuleBuilder.EP_NAME.getExtensionList().stream().filter(b -> b.getBuilderId().equalsIgnoreCase(args.get(0)))
      .findFirst().orElseThrow(() -> new IllegalArgumentException("No module builder " + args.get(0)));
    context.out().println("New module: " + builder.getPresentableName());
    WizardContext wizard = new WizardContext(context.project());
    wizard.setProjectName(args.get(1));
    Disposable disposable = Disposer.newDisposable();
    try {
      ModuleWizardStep step = builder.getCustomOptionsStep(wizard, disposable);
      if (step != null) {
        // Where the wizard would keep the dialog open on this step and show the errors beside the
        // fields, a refused step here ends the command after printing the panel's validation
        // messages.
        if (!step.validate()) {
          if (step.getComponent() instanceof DialogPanel panel) panel.validateAll().forEach(i -> context.out().println("Error: " + i.message));
          context.out().println("Refused: " + args.get(1));
          return;
        }
        step.updateDataModel();
      }
      builder.setName(wizard.getProjectName());
      builder.setContentEntryPath(wizard.getProjectFileDirectory());
      if (builder instanceof RubyModuleBuilder ruby) ruby.setSdk(wizard.getProjectJdk());
      ModifiableModuleModel model = ModuleManager.getInstance(context.project()).getModifiableModel();
      Module module = builder.createModule(model);
      model.commit();
      ApplicationImpl.getInstance().dispatchPendingEvents();
      context.out().println("Created module " + module.getName());
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        try (Stream<Path> files = Files.walk(Path.of(root.getPath()))) {
          files.filter(Files::isRegularFile).sorted().forEach(f -> context.out().println("  " + Path.of(context.project().getBasePath()).relativize(f)));
        }
      }
    }
    finally {
      Disposer.dispose(disposable);
    }
  }
}
