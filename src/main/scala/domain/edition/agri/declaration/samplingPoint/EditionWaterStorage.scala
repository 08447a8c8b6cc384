/*
 * Builds a print-ready water storage record from either a sample tank or a declaration tank, both
 * handled the same way. Capacity and recovery flow become thousand-formatted strings. Filling
 * mode, type and period codes become Sandre labels through the implicit code DAO. The companion
 * supplies the JSON format used to serialize the record.
 */
package domain.edition.agri.declaration.samplingPoint

import fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank.periodes.DeclarationSampleTankPeriode
import fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank.DeclarationTankWithLinks
import fr.aquasys.daeau.agri_mobile.links.exploitation.samplingPoint.sampleTank.SampleTankWithLinks
import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
import play.api.libs.json.Format
import util.{EditionUtil, StringUtil}
import ai.x.play.json.Jsonx

/**
  * Edition value object for water storage
  */
case class EditionWaterStorage(idWaterStorage: Option[Long] = None,
                               capacity: Option[String] = None,
                               recoveryFlow: Option[String] = None,
                               fillingMode: Option[String] = Some(""),
                               fillingType: Option[String] = Some(""),
                               fillingPeriod: Option[String] = Some(""),
                               percentUsagePart: Option[Double] = None,
                               comment: Option[String] = Some("")) {

  /**
   * A missing filling mode or type is looked up as code 0. The filling period folds over the
   * period links: a link with idPeriode 1 replaces the text with the label for code 1. A link with
   * idPeriode 2 appends a space and the label for its idNbPeriode. Any other link empties the
   * text. So links [2 with nb 3, 2 with nb 5] give " L3 L5", with a leading space, while ending on
   * another id gives "".
   */
  def this(sampleTank: SampleTankWithLinks)(implicit sandreCodeDao: SandreCodeDao) = {
    this(
      idWaterStorage = sampleTank.idTank,
      capacity = StringUtil.getThousandFormat(sampleTank.capacity),
      recoveryFlow = StringUtil.getThousandFormat(sampleTank.recoveryFlow),
      fillingMode = Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.MODE_REMPLISSAGE", sampleTank.fillingMode.map(_.toInt).getOrElse(0)))),
      fillingType = Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.TYPE_REMPLISSAGE", sampleTank.fillingType.map(_.toInt).getOrElse(0)))),
      fillingPeriod = Some(sampleTank.link_periodes.getOrElse(Nil).foldLeft("")((acc, p) => 
        if (p.idPeriode.getOrElse(-1) == 1) EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.PERIODE_REMPLISSAGE", p.idPeriode.map(_.toInt).getOrElse(-1)))
        else if (p.idPeriode.getOrElse(-1) == 2) acc + " " + EditionUtil.getSandreLabel(sandreCodeDao.findByCode("USAGES.PERIODES_DETAILS", p.idNbPeriode.map(_.toInt).getOrElse(-1)))
        else "")),
      percentUsagePart = sampleTank.usedPercentage,
      comment = sampleTank.comment
    )
  }

  /**
   * Mirrors the sample-tank constructor field for field, with the same lookup codes and the same
   * period fold, so both sources print identically.
   */
  def this(updatedTank: DeclarationTankWithLinks)(implicit sandreCodeDao: SandreCodeDao) = {
    this(
      idWaterStorage = updatedTank.idTank,
      capacity = StringUtil.getThousandFormat(updatedTank.capacity),
      recoveryFlow = StringUtil.getThousandFormat(updatedTank.recoveryFlow),
      fillingMode = Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.MODE_REMPLISSAGE", updatedTank.fillingMode.map(_.toInt).getOrElse(0)))),
      fillingType = Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.TYPE_REMPLISSAGE", updatedTank.fillingType.map(_.toInt).getOrElse(0)))),
      fillingPeriod = Some(updatedTank.link_periodes.getOrElse(Nil).foldLeft("")((acc : String, p: DeclarationSampleTankPeriode) =>
        if (p.idPeriode.getOrElse(-1) == 1) EditionUtil.getSandreLabel(sandreCodeDao.findByCode("PREL_AGRI.PERIODE_REMPLISSAGE", p.idPeriode.map(_.toInt).getOrElse(-1)))
        else if (p.idPeriode.getOrElse(-1) == 2) acc + " " + EditionUtil.getSandreLabel(sandreCodeDao.findByCode("USAGES.PERIODES_DETAILS", p.idNbPeriode.map(_.toInt).getOrElse(-1)))
        else "")),
      percentUsagePart = updatedTank.usedPercentage,
      comment = updatedTank.comment
    )
  }
}

object EditionWaterStorage {
  /**
   * Implicit format derived by Jsonx, picked up wherever an EditionWaterStorage is read from or
   * written to JSON.
   */
  implicit val format: Format[EditionWaterStorage] = Jsonx.formatCaseClass[EditionWaterStorage]
}
