/*
 * Adapts the rbs provider to the steep tool by replacing the action list, the help command and two
 * message texts. Commands are then built as "steep ..." and appear only when a "steep" gem is
 * found, because the inherited gem name follows the help command.
 */
package com.intellij.lang.ruby.rbs.actions.providers;

import com.intellij.lang.ruby.rbs.actions.RbsCommandlineAction;
import com.intellij.lang.ruby.rbs.actions.SteepCommandlineAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.ruby.rbs.common.RbsBundle;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SteepActionProvider extends RbsActionProvider {

  @Override
  protected @NotNull List<? extends RbsCommandlineAction> doGetValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    return SteepCommandlineAction.getSteepActions();
  }

  @Override
  public @NotNull String getHelpCommand() {
    return "steep";
  }

  @Override
  public @NotNull String getHelpCommandPlaceholder() {
    return RbsBundle.message("steep.actions.run.anything.help.placeholder");
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return RbsBundle.message("steep.actions.run.anything.group.name");
  }
}
