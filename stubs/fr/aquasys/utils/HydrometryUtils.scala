// Stand-in for the outside library fr.aquasys.utils, which can't be had: a hydrometric station's measures for the exports.
package fr.aquasys.utils

import fr.aquasys.daeau.hydrometry.chronic.{HydroChronicDao, HydroChronicMeasure}
import org.joda.time.DateTime

object HydrometryUtils {
  /** The station's measures of the data type between the dates, grouped (MeasureGroupUtil.group, days by average). */
  def getHydroMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                       validOnly: Option[Boolean], group: Option[String], dao: HydroChronicDao): Seq[HydroChronicMeasure] = {
    val measures = dao.getMeasures(stationId, dataType, startDate, endDate, validOnly.getOrElse(false))
      .flatMap(m => m.value.map(m.date -> _))
    MeasureGroupUtil.group(measures, group).map { case (date, value) => HydroChronicMeasure(date, Some(value)) }
  }
}
