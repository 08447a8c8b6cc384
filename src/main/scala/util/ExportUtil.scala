/*
 * Turns one piezometer, hydrometry or pluviometry chronic measure into a two-cell export row: the
 * date written with the pattern dd/MM/yyyy HH:mm:ss and typed datehour, then the value typed
 * number with display format 0.00. The three methods build identical rows and differ only in input
 * type.
 */
package util

import fr.aquasys.daeau.export.ExportedData
import fr.aquasys.daeau.hydrometry.chronic.HydroChronicMeasure
import fr.aquasys.daeau.piezometry.model.measure.PiezometerChronicRawMeasure
import fr.aquasys.daeau.pluviometry.model.chronic.PluvioChronicMeasure

object ExportUtil {

  def exportMeasurePiezo(measure : PiezometerChronicRawMeasure) : Seq[ExportedData] = {
      // The date cell is always filled, while a missing value leaves the number cell's text as
      // None.
      Seq(
        ExportedData(Some(measure.date.toString("dd/MM/yyyy HH:mm:ss")), Some("dd/MM/yyyy HH:mm:ss"), Some("datehour")),
        ExportedData(measure.value.map(_.toString), Some("0.00"), Some("number"))
      )
  }

  def exportMeasureHydro(measure: HydroChronicMeasure): Seq[ExportedData] = {
    Seq(
      ExportedData(Some(measure.date.toString("dd/MM/yyyy HH:mm:ss")), Some("dd/MM/yyyy HH:mm:ss"), Some("datehour")),
      ExportedData(measure.value.map(_.toString), Some("0.00"), Some("number"))
    )
  }

  def exportMeasurePluvio(measure: PluvioChronicMeasure): Seq[ExportedData] = {
    Seq(
      ExportedData(Some(measure.date.toString("dd/MM/yyyy HH:mm:ss")), Some("dd/MM/yyyy HH:mm:ss"), Some("datehour")),
      ExportedData(measure.value.map(_.toString), Some("0.00"), Some("number"))
    )
  }
}
