/*
 * Holds one declared use as text for an edition, with its usage label and formatted volume, plus a
 * JSON format for the pair.
 */
package domain.edition.agri.declaration.samplingPoint.useFull

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.agri_mobile.links.declaration.usage.DeclarationUsage
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import play.api.libs.json.Format
import util.{EditionUtil, StringUtil}

case class EditionVariousUse(usage: Option[String], volume: Option[String]) {
  /**
   * A missing idUsage gives no usage and skips the USAGES.TYPES lookup; the volume always goes
   * through the thousands formatter.
   */
  def this(usage: DeclarationUsage)(implicit sandreCodeDao: SandreCodeDao) = this(
    usage.idUsage.map(code => EditionUtil.getSandreLabel(sandreCodeDao.findByCode("USAGES.TYPES", code))),
    StringUtil.getThousandFormat(usage.volume))
}

object EditionVariousUse {
  implicit val format: Format[EditionVariousUse] = Jsonx.formatCaseClass[EditionVariousUse]
}
