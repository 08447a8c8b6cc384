// Stand-in for the outside library fr.aquasys.utils, which can't be had: groups a station's measures.
// PERIOD_n_H / PERIOD_n_S are a plain quantile over the years: a stand-in for the return-period statistics of
// that library, which no served package does.
package fr.aquasys.utils

import org.joda.time.DateTime

object MeasureGroupUtil {
  /**
   * Groups (date, value) measures: None keeps them; MAX, SUM, AVERAGE per day; ENVELOPPE_MIN / ENVELOPPE_MAX the
   * lowest / highest value of each calendar day over the years; PERIOD_n_H / PERIOD_n_S the value of each calendar day
   * exceeded one year in n / not reached one year in n, a year's value of a day being its `daily` group. Calendar days
   * are dated in the leap year 2000. The result is sorted by date.
   */
  def group(measures: Seq[(DateTime, Double)], group: Option[String], daily: String = "AVERAGE"): Seq[(DateTime, Double)] = {
    def perDay(ms: Seq[(DateTime, Double)], g: String) =
      ms.groupBy(_._1.withTimeAtStartOfDay).map { case (d, vs) => d -> aggregate(vs.map(_._2), g) }.toSeq
    def calendarDay(d: DateTime) = new DateTime(2000, d.getMonthOfYear, d.getDayOfMonth, 0, 0)
    val grouped = group match {
      case None => measures
      case Some("ENVELOPPE_MIN") => perDay(measures.map(m => calendarDay(m._1) -> m._2), "MIN")
      case Some("ENVELOPPE_MAX") => perDay(measures.map(m => calendarDay(m._1) -> m._2), "MAX")
      case Some(period) if period.startsWith("PERIOD_") =>
        val Array(_, n, side) = period.split("_")
        val p = if (side == "H") 1 - 1.0 / n.toInt else 1.0 / n.toInt
        perDay(measures, daily).groupBy(m => calendarDay(m._1)).map { case (d, vs) => d -> quantile(vs.map(_._2).sorted, p) }.toSeq
      case Some(g) => perDay(measures, g)
    }
    grouped.sortBy(_._1.getMillis)
  }

  private def aggregate(values: Seq[Double], group: String): Double = group match {
    case "MAX" => values.max
    case "MIN" => values.min
    case "SUM" => values.sum
    case "AVERAGE" => values.sum / values.size
  }

  /** The p-quantile of sorted values, interpolated linearly between the nearest two. */
  private def quantile(sorted: Seq[Double], p: Double): Double = {
    val h = (sorted.size - 1) * p
    val low = h.toInt
    if (low + 1 < sorted.size) sorted(low) + (h - low) * (sorted(low + 1) - sorted(low)) else sorted(low)
  }
}
