/*
 * Supplies Run Anything entries for the rbs command line. getValues first checks that the module's
 * Ruby SDK has the gem, then returns a copy of the list from doGetValues. getCommand builds each
 * entry's text by putting the help command before the action's own command words. A subclass
 * switches tools by overriding getHelpCommand and doGetValues, and the gem check follows because
 * getGemName defaults to getHelpCommand.
 */
package com.intellij.lang.ruby.rbs.actions.providers;

import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.lang.ruby.rbs.actions.RbsCommandlineAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.actions.providers.actions.RubyActionCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

class RbsActionProvider extends RunAnythingAnActionProvider<RbsCommandlineAction> {
  @Override
  public final @NotNull Collection<RbsCommandlineAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    // With no module or no gem found, this provider offers no entries at all.
    if (!isEnabledInTheContext(dataContext)) return Collections.emptyList();
    // The copy is needed because a List of a wildcard subtype cannot be returned as
    // Collection<RbsCommandlineAction> directly.
    return new ArrayList<>(doGetValues(dataContext, pattern));
  }

  protected @NotNull List<? extends RbsCommandlineAction> doGetValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    // The pattern is ignored here, so the full static list is returned.
    return RbsCommandlineAction.getRbsActions();
  }

  @Override
  public final @NotNull String getCommand(@NotNull RbsCommandlineAction action) {
    // The help command becomes the first word, joined by single spaces; for example, "rbs" with
    // action commands {"list"} gives "rbs list".
    return StringUtil.join(ArrayUtil.mergeArrays(new String[]{getHelpCommand()}, action.getCommands()), " ");
  }

  public @NotNull @NonNls String getHelpCommand() {
    return "rbs";
  }

  /**
   * Defaulting to the help command means a subclass that returns "steep" there also looks up the
   * "steep" gem.
   */
  protected @NotNull String getGemName() {
    return getHelpCommand();
  }

  @Override
  public @Nullable String getCompletionGroupTitle() {
    return RbsBundle.message("rbs.actions.run.anything.group.name");
  }

  @Override
  public @Nullable @Nls(capitalization = Nls.Capitalization.Title) String getHelpGroupTitle() {
    return RBundle.message("run.anything.ruby.help.group.title");
  }

  @Override
  public @Nullable String getHelpCommandPlaceholder() {
    return RbsBundle.message("rbs.actions.run.anything.help.placeholder");
  }

  @Override
  public @NotNull Icon getHelpIcon() {
    return RbsIcons.RBS_FILE_ICON;
  }

  // Available only when the gem named by the help command is installed in the module's Ruby SDK
  protected boolean isEnabledInTheContext(@NotNull DataContext dataContext) {
    // Without a module there is no SDK to search, so the provider stays disabled.
    Module module = RubyActionCompletionProvider.fetchModule(dataContext);
    if (module == null) return false;

    // The SDK lookup runs inside ReadAction.compute so the project model is read under a read
    // lock.
    Sdk sdk = ReadAction.compute(() -> RubySdkUtil.findRubySdk(module.getProject()));
    return RubyGemSearchUtil.findGem(module, sdk, getGemName()) != null;
  }
}
