/*
 * Turns a sampling work into its type label and depth.
 */
package domain.edition.agri.declaration.samplingPoint

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.agri_mobile.links.exploitation.samplingPoint.sample.SamplingWork
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import play.api.libs.json.Format
import util.EditionUtil

case class EditionSamplingWork(typeWork: Option[String], depthWork: Option[Double]) {
  /**
   * The work type code is resolved to a label in the "PREL_AGRI.TYPE_OUVRAGE" list, with the
   * SandreCodeDao taken from the implicit scope of the caller.
   */
  def this(work: SamplingWork)(implicit sandreCodeDao: SandreCodeDao) = this(
    work.workType.map(code => EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.TYPE_OUVRAGE", code))),
    work.depth)
}

object EditionSamplingWork {
  implicit val format: Format[EditionSamplingWork] = Jsonx.formatCaseClass[EditionSamplingWork]
}
