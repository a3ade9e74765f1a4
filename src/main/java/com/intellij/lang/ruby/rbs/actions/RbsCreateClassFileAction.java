/*
 * Defines the "new RBS file" action, whose dialog offers four kinds: class, module, interface and
 * plain file. Each kind pairs a template name with an InputValidator that checks the typed name
 * before the dialog may close. On confirm, createFileFromTemplate records a statistics event and
 * then either hands the plain-file kind to the base class or builds the file itself. In that case
 * the file name comes from the typed qualified name, and the full typed name is passed to the
 * template as NAME. The action is offered only when RbsSupport reports RBS in use for the current
 * project and module.
 */
package com.intellij.lang.ruby.rbs.actions;

import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.actions.NewFileActionWithCategory;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.ide.fileTemplates.actions.CreateFromTemplateActionBase;
import com.intellij.lang.ruby.rbs.RbsSupport;
import com.intellij.lang.ruby.rbs.statistics.RbsCreateFileFromTemplateCollector;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ruby.rbs.common.util.RbsNamingConventionUtils;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PathUtil;

import java.util.Objects;
import java.util.Properties;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class RbsCreateClassFileAction extends CreateFileFromTemplateAction
        implements DumbAware, NewFileActionWithCategory {
  private static final Logger LOG = Logger.getInstance(RbsCreateClassFileAction.class);

  public static final InputValidatorEx RBS_CLASS_VALIDATOR = new InputValidator("RBS Class");

  public static final InputValidatorEx RBS_MODULE_VALIDATOR = new InputValidator("RBS Module");

  public static final InputValidatorEx RBS_INTERFACE_VALIDATOR = new InputValidator("RBS Interface");

  public static final InputValidatorEx RBS_FILE_VALIDATOR = new InputValidator("RBS File");

  private RbsCreateClassFileAction() {
  }

  /**
   * Each kind's third argument is the template name, which createFileFromTemplate and
   * InputValidator later match as a string, so these literals must stay equal to theirs.
   */
  @Override
  protected void buildDialog(
          @NotNull Project project,
          @NotNull PsiDirectory directory,
          @NotNull CreateFileFromTemplateDialog.Builder builder
  ) {
    builder
            .setTitle(RbsBundle.message("rbs.actions.create.class.file.title"))
            .addKind(
                    RbsBundle.message("rbs.actions.create.class.file.dialog.class"),
                    RbsIcons.RBS_CLASS_ICON,
                    "RBS Class",
                    RBS_CLASS_VALIDATOR)
            .addKind(
                    RbsBundle.message("rbs.actions.create.class.file.dialog.module"),
                    RbsIcons.RBS_MODULE_ICON,
                    "RBS Module",
                    RBS_MODULE_VALIDATOR)
            .addKind(
                    RbsBundle.message("rbs.actions.create.class.file.dialog.interface"),
                    RbsIcons.RBS_INTERFACE_ICON,
                    "RBS Interface",
                    RBS_INTERFACE_VALIDATOR)
            .addKind(
                    RbsBundle.message("rbs.actions.create.class.file.dialog.file"),
                    RbsIcons.RBS_FILE_ICON,
                    "RBS File",
                    RBS_FILE_VALIDATOR);
  }

  /**
   * Public so tests can call it; behaviour is unchanged from the base class.
   */
  @VisibleForTesting
  @ApiStatus.Internal
  @Override
  public @Nullable PsiFile createFile(
          @NotNull String name,
          @NotNull String templateName,
          @NotNull PsiDirectory dir
  ) {
    return super.createFile(name, templateName, dir);
  }

  @Nullable
  @Override
  protected PsiFile createFileFromTemplate(
          @NotNull String name,
          @NotNull FileTemplate template,
          @NotNull PsiDirectory dir
  ) {
    Application application = ApplicationManager.getApplication();
    // In unit-test mode reformatting is turned off, so the created text matches the template
    // output exactly.
    if (application.isUnitTestMode()) {
      template.setReformatCode(false);
    }

    RbsCreateFileFromTemplateCollector.logCreatedEvent(template);

    String templateName = template.getName();
    // The plain-file kind goes to the base-class overload with no extra properties, so the typed
    // name is used as entered rather than turned into underscore case.
    if (templateName.equals("RBS File")) {
      return createFileFromTemplate(name, template, dir, null, true);
    }

    Project project = dir.getProject();
    // Only the name part that Fqn yields after split becomes the file name, in underscore case,
    // while NAME keeps the whole typed input for the template body.
    Fqn fqn = Fqn.of(name).split();
    String filename = NamingConventions.toUnderscoreCase(fqn.getName());
    FileTemplateManager instance = FileTemplateManager.getInstance(project);
    Properties properties = instance.getDefaultProperties();
    properties.setProperty("NAME", name);

    // IncorrectOperationException is rethrown to the caller, while any other failure is logged and
    // the method falls through to return null.
    try {
      PsiFile file = FileTemplateUtil.createFromTemplate(template, filename, properties, dir).getContainingFile();
      if (template.isLiveTemplateEnabled()) {
        CreateFromTemplateActionBase.startLiveTemplate(file);
      }
      return file;
    } catch (IncorrectOperationException e) {
      throw e;
    } catch (Exception e) {
      LOG.error(e);
    }

    return null;
  }

  @Override
  protected @NotNull String getActionName(
          @NotNull PsiDirectory directory,
          @NotNull String newName,
          @NotNull String templateName
  ) {
    return RbsBundle.message("rbs.actions.create.class.file.name", newName);
  }

  @Override
  public boolean isAvailable(@NotNull DataContext dataContext) {
    if (!super.isAvailable(dataContext)) {
      return false;
    }

    // Throws if the context carries no project; the module may be null and is passed as is.
    Project project = Objects.requireNonNull(CommonDataKeys.PROJECT.getData(dataContext));

    Module module = dataContext.getData(PlatformCoreDataKeys.MODULE);

    return RbsSupport.isRbsUsedInProject(project, module);
  }

  @Override
  public @NotNull String getCategory() {
    return "Ruby";
  }

  /**
   * Validates dialog input by kind string; a kind other than the four handled ones makes
   * getErrorText throw IllegalArgumentException.
   */
  @VisibleForTesting
  @ApiStatus.Internal
  public static final class InputValidator implements InputValidatorEx {
    private final String myKind;

    @VisibleForTesting
    @ApiStatus.Internal
    public InputValidator(@NotNull String kind) {
      myKind = kind;
    }

    /**
     * Returns null when the input is acceptable, or a localized message otherwise. The class,
     * module and interface kinds reject names starting with "::" before checking them with
     * RbsNamingConventionUtils, and the file kind checks only that the input is a valid file name.
     */
    @Override
    public @Nullable String getErrorText(@NotNull String input) {
      switch (myKind) {
        case "RBS Class" -> {
          if (input.startsWith("::") || !RbsNamingConventionUtils.isValidClassName(input)) {
            return RbsBundle.message("rbs.actions.create.class.file.error.invalid.class.name");
          }
        }
        case "RBS Module" -> {
          if (input.startsWith("::") || !RbsNamingConventionUtils.isValidModuleName(input)) {
            return RbsBundle.message("rbs.actions.create.class.file.error.invalid.module.name");
          }
        }
        case "RBS Interface" -> {
          if (input.startsWith("::") || !RbsNamingConventionUtils.isValidClassName(input)) {
            return RbsBundle.message("rbs.actions.create.class.file.error.invalid.interface.name");
          }
        }
        case "RBS File" -> {
          if (!PathUtil.isValidFileName(input)) {
            return RbsBundle.message("rbs.actions.create.class.file.error.invalid.file.name");
          }
        }
        default -> throw new IllegalArgumentException("Unknown kind: %s".formatted(myKind));
      }

      return null;
    }

    /**
     * Closing needs non-empty input as well, because getErrorText alone does not reject an empty
     * string.
     */
    @Override
    public boolean canClose(@NotNull String input) {
      return StringUtil.isNotEmpty(input) && getErrorText(input) == null;
    }

    /**
     * Always true, so the dialog reports problems through getErrorText and canClose rather than
     * through this check.
     */
    @Override
    public boolean checkInput(@NotNull String input) {
      return true;
    }
  }
}
