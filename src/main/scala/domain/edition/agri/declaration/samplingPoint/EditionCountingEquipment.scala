/*
 * Turns a materiel and its chronicles into a counter summary: its id, its reference and its latest
 * index reading with the date of it.
 */
package domain.edition.agri.declaration.samplingPoint

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.materiel.domain.model.MaterielChronicle
import fr.aquasys.daeau.materiel.domain.model.variousMateriel.VariousMateriel
import play.api.libs.json.Format

/**
 * An equipment read as a counter: its last index reading (measureType 2) and the date of it.
 */
case class EditionCountingEquipment(idCountingEquipment: Option[Int], numberCountingEquipment: Option[String],
                                    lastIndex: Option[Double], lastIndexDate: Option[String]) {
  /**
   * lastIndex is evaluated twice, once for the value and once for the date; both are None when
   * there is no index reading.
   */
  def this(materiel: VariousMateriel, chronicles: Seq[MaterielChronicle]) = this(Some(materiel.id), materiel.reference,
    EditionCountingEquipment.lastIndex(chronicles).flatMap(_.value),
    EditionCountingEquipment.lastIndex(chronicles).flatMap(_.measureDate).map(_.toString("dd/MM/yyyy")))
}

object EditionCountingEquipment {
  implicit val format: Format[EditionCountingEquipment] = Jsonx.formatCaseClass[EditionCountingEquipment]

  def lastIndex(chronicles: Seq[MaterielChronicle]): Option[MaterielChronicle] =
    // Undated readings sort as epoch 0, so any dated one wins. The sort is stable, so equal keys
    // keep input order and the last wins; for example, June 2020 beats March 2020.
    chronicles.filter(_.measureType == 2).sortBy(_.measureDate.map(_.getMillis).getOrElse(0L)).lastOption
}
