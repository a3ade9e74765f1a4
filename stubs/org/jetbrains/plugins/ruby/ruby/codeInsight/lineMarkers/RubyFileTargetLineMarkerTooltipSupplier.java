// Stand-in for the Ruby plugin's RubyFileTargetLineMarkerTooltipSupplier: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.openapi.vfs.VirtualFile;

import java.text.MessageFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

/**
 * The tooltip of a gutter icon leading to targets: the one-target text with the file name, the few-targets text (up to
 * five files) with the file names, or the many-targets text with the count ({0} in the texts).
 */
public abstract class RubyFileTargetLineMarkerTooltipSupplier implements Supplier<String> {
  private static final int FEW = 5;
  private final List<? extends NavigationTarget> myTargets;

  protected RubyFileTargetLineMarkerTooltipSupplier(@NotNull List<? extends NavigationTarget> targets) {
    myTargets = List.copyOf(targets);
  }

  protected abstract @NotNull String getOneTooltip();

  protected abstract @NotNull String getFewTooltip();

  protected abstract @NotNull String getManyTooltip();

  @Override
  public String get() {
    Set<String> files = new LinkedHashSet<>();
    for (NavigationTarget target : myTargets) {
      VirtualFile file = target.location().getFile();
      files.add(file == null ? target.computePresentation().getPresentableText() : file.getName());
    }
    if (myTargets.size() == 1) return MessageFormat.format(getOneTooltip(), String.join(", ", files));
    if (myTargets.size() <= FEW) return MessageFormat.format(getFewTooltip(), String.join(", ", files));
    return MessageFormat.format(getManyTooltip(), myTargets.size());
  }
}
