/*
 * Turns one materiel chronicle into a reading for the edition.
 */
package domain.edition.agri.declaration.samplingPoint.equipment

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.materiel.domain.model.MaterielChronicle
import play.api.libs.json.Format

/**
 * One reading of an equipment: measureType 1 an estimated volume, 2 a counter index.
 */
case class EditionCountVolume(measureType: Option[Int], measureDate: Option[String], value: Option[Double]) {
  /**
   * The date becomes dd/MM/yyyy text; a missing date or value stays None.
   */
  def this(chronicle: MaterielChronicle) =
    this(Some(chronicle.measureType), chronicle.measureDate.map(_.toString("dd/MM/yyyy")), chronicle.value)
}

object EditionCountVolume {
  implicit val format: Format[EditionCountVolume] = Jsonx.formatCaseClass[EditionCountVolume]
}
