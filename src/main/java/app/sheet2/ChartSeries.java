package app.sheet2;

/**
 * The data series a grid feeds to a chart: the series' name and the column whose values it
 * plots. A grid that has one (SheetView.series) gives its cells the chart's style (ItemList).
 */
public class ChartSeries {
   public String name = "";
   public String valueColumn = "";

   public ChartSeries(String name, String valueColumn) {
      this.name = name == null ? "" : name;
      this.valueColumn = valueColumn == null ? "" : valueColumn;
   }
}
