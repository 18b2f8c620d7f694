package com.miretra.seaview.metrics.config;

import com.miretra.foundation.hiView.Metric;
import com.miretra.foundation.hiView.Scope;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.metrics.ThresholdEntry;
import com.miretra.util.xml.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * The metrics configuration (<code>conf/xs.xml</code>) of a language: views, each a set of
 * metrics taken on a scope with a threshold:
 * <pre>
 * &lt;xs-config&gt;
 *   &lt;view name="Structure"&gt;
 *     &lt;entry metric="fat" scope="class" threshold="120"/&gt;
 *   &lt;/view&gt;
 * &lt;/xs-config&gt;
 * </pre>
 */
public class MetricsConfig {

  private final String language;
  private final Properties descriptions;
  private final Element root;
  private File file;
  private final List<View> views = new ArrayList<View>();

  public MetricsConfig(String language, Properties descriptions, Element root) {
    this.language = language;
    this.descriptions = descriptions;
    this.root = root;
    for (Object v : root.getChildren("view")) {
      views.add(new View((Element) v));
    }
  }

  /**
   * @throws IndexOutOfBoundsException if there is no such view
   */
  public View getView(int i) {
    return views.get(i);
  }

  /**
   * The file local changes are saved to.
   */
  public void setFile(File file) {
    this.file = file;
  }

  /**
   * A view of the configuration: its metric set.
   */
  public static class View {

    private final String name;
    private final MetricSet metricSet;

    View(Element view) {
      name = view.getAttributeValue("name");
      List<ThresholdEntry> entries = new ArrayList<ThresholdEntry>();
      for (Object o : view.getChildren("entry")) {
        Element entry = (Element) o;
        try {
          entries.add(new ThresholdEntry(
              Metric.getMetric(XmlUtils.requireAttribute(entry, "metric").getValue()),
              XmlUtils.requireAttribute(entry, "threshold").getIntValue(),
              Scope.getScope(XmlUtils.requireAttribute(entry, "scope").getValue())));
        } catch (DataConversionException e) {
          throw new IllegalArgumentException("Bad threshold in view " + name, e);
        }
      }
      metricSet = new MetricSet(entries);
    }

    public MetricSet getMetricSet() {
      return metricSet;
    }
  }
}
