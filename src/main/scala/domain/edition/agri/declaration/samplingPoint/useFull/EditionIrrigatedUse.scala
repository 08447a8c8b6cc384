/*
 * Turns a declared irrigated usage into its culture, area, irrigation mode label and formatted
 * volume.
 */
package domain.edition.agri.declaration.samplingPoint.useFull

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.agri_mobile.links.declaration.usage.DeclarationUsage
import fr.aquasys.daeau.agri_mobile.referencial.irrigations.model.TypeIrrigation
import play.api.libs.json.Format
import util.{EditionUtil, StringUtil}

case class EditionIrrigatedUse(culture: Option[String], area: Option[Double], irrigationMode: Option[String],
                               volume: Option[String]) {
  /**
   * The mode label is looked up in the list the caller passes in, which the synthesis loads once;
   * the volume is formatted with thousand grouping by StringUtil.
   */
  def this(usage: DeclarationUsage, irrigationModes: Seq[TypeIrrigation]) = this(usage.culture, usage.area,
    EditionUtil.getIrrigationModeLabel(irrigationModes, usage.irrigationMode), StringUtil.getThousandFormat(usage.volume))
}

object EditionIrrigatedUse {
  implicit val format: Format[EditionIrrigatedUse] = Jsonx.formatCaseClass[EditionIrrigatedUse]
}
