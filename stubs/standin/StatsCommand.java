// Stand-in IDE: command "stats": the project usage metrics of the registered collectors and the logged counter events.
package standin;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import org.jetbrains.annotations.NotNull;

import java.util.List;

final class StatsCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception {
    // Metrics are collected here on demand, while IntelliJ gathers them in its scheduled
    // statistics session.
    for (ProjectUsagesCollector collector : ProjectUsagesCollector.EP_NAME.getExtensionList()) {
      EventLogGroup group = collector.getGroup();
      for (MetricEvent metric : collector.collectMetrics(context.project())) {
        context.out().println(group.getId() + " v" + group.getVersion() + ": " + metric);
      }
    }
    for (String event : EventLogGroup.getLoggedEvents(context.project())) context.out().println("event " + event);
  }
}
