// Stand-in for the outside library fr.aquasys.utils, which can't be had: a pluviometer's measures for the exports.
package fr.aquasys.utils

import fr.aquasys.daeau.pluviometry.itf.PluvioChronicDao
import fr.aquasys.daeau.pluviometry.model.chronic.PluvioChronicMeasure
import org.joda.time.DateTime

object PluviometryUtils {
  /** The station's measures of the data type between the dates, grouped (MeasureGroupUtil.group, days by sum). */
  def getPluvioMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                        validOnly: Option[Boolean], group: Option[String], dao: PluvioChronicDao): Seq[PluvioChronicMeasure] = {
    val measures = dao.getMeasures(stationId, dataType, startDate, endDate, validOnly.getOrElse(false))
      .flatMap(m => m.value.map(m.date -> _))
    MeasureGroupUtil.group(measures, group, "SUM").map { case (date, value) => PluvioChronicMeasure(date, Some(value)) }
  }
}
