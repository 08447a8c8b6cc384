/*
 * Holds a sampling point's declared uses as irrigated, other and various lists, each with a
 * requested total stored as text, plus an overall requested total. The secondary constructor
 * builds these text totals from integers, and the companion supplies a Play JSON Format for
 * reading and writing the whole structure.
 */
package domain.edition.agri.declaration.samplingPoint

import ai.x.play.json.Jsonx
import play.api.libs.json._

import domain.edition.agri.declaration.samplingPoint.useFull.{EditionIrrigatedUse, EditionOtherUse, EditionVariousUse}
import _root_.util.StringUtil

case class EditionUse(
                       link_irrigated_uses: Option[Seq[EditionIrrigatedUse]] = None,
                       totalRequestedIrrigation: Option[String] = None,
                       link_other_uses: Option[Seq[EditionOtherUse]] = None,
                       totalRequestedOther: Option[String] = None,
                       link_various_uses: Option[Seq[EditionVariousUse]] = None,
                       totalRequestedVarious: Option[String] = None,
                       totalRequested: Option[String] = None
                     ) {
  /**
   * Each integer total of zero or less becomes None before StringUtil.getThousandFormat sees it;
   * e.g. totalRequestedOther = 0 passes None, while 1500 passes Some(1500).
   */
  def this(link_irrigated_uses: Seq[EditionIrrigatedUse],  totalRequestedIrrigation:Int,
           link_other_uses: Seq[EditionOtherUse],  totalRequestedOther:Int,
           link_various_uses: Seq[EditionVariousUse],  totalRequestedVarious:Int,
           totalRequested:Int) = {
    // The three lists are wrapped in Some even when empty, so they are never None here.
    this(
      Some(link_irrigated_uses), StringUtil.getThousandFormat(
        if (totalRequestedIrrigation <= 0) None
        else Some(totalRequestedIrrigation)),

      Some(link_other_uses), StringUtil.getThousandFormat(
        if (totalRequestedOther <= 0) None
        else Some(totalRequestedOther)),

      Some(link_various_uses), StringUtil.getThousandFormat(
        if (totalRequestedVarious <= 0) None
        else Some(totalRequestedVarious)),

      StringUtil.getThousandFormat(
        if (totalRequested <= 0) None
        else Some(totalRequested))
    )
  }
}

object EditionUse {
  implicit val format: Format[EditionUse] = Jsonx.formatCaseClass[EditionUse]
}
