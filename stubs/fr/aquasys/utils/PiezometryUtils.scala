// Stand-in for the outside library fr.aquasys.utils, which can't be had: a piezometer's measures for the exports.
package fr.aquasys.utils

import fr.aquasys.daeau.piezometry.itf.PiezometerMeasureDao
import fr.aquasys.daeau.piezometry.model.measure.PiezometerChronicRawMeasure
import org.joda.time.DateTime

object PiezometryUtils {
  /**
   * The station's measures of the data type between the dates, grouped (MeasureGroupUtil.group). displayCote 1 gives
   * levels in NGF (the landmark minus the depth, when a landmark is known), 2 the depths.
   */
  def getPiezoMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                       validOnly: Option[Boolean], group: Option[String], displayCote: Option[Int], landmark: Option[Double],
                       groundAlti: Option[Double], dao: PiezometerMeasureDao): Seq[PiezometerChronicRawMeasure] = {
    val measures = dao.getMeasures(stationId, dataType, startDate, endDate, validOnly.getOrElse(false)).flatMap(m =>
      m.value.map(depth => m.date -> (if (displayCote.contains(1)) landmark.fold(depth)(_ - depth) else depth)))
    MeasureGroupUtil.group(measures, group).map { case (date, value) => PiezometerChronicRawMeasure(date, Some(value)) }
  }
}
