/*
 * Stateless helpers that turn domain values into labels and totals for edition output. They cover
 * irrigation mode names, Sandre code names and references, counted index and estimated volumes
 * from equipment chronicles, and picture URLs. Each method stands alone, and a missing Option
 * input gives None, an empty string or zero.
 */
package util

import fr.aquasys.daeau.agri_mobile.referencial.irrigations.model.TypeIrrigation
import fr.aquasys.daeau.materiel.domain.model.MaterielChronicle
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode

object EditionUtil {

  /**
   * Finds the mode whose id equals the code. Its name is already an Option, so an unmatched code
   * and an unnamed mode both give None.
   */
  def getIrrigationModeLabel(irrigationModes: Seq[TypeIrrigation], codeIrrigationMode: Option[Long]): Option[String] ={
    codeIrrigationMode match {
      case Some(code) =>
        irrigationModes.find(im => im.id == code) match {
          case Some(mode) => mode.name
          case  _ => None
        }
      case _ => None
    }
  }

  def getTotalIndexByReadMode(chronicles : Seq[MaterielChronicle], readingCoeffCountingEquipment :Option[Double]) : Option[Double] ={
    // Only measureType 2 chronicles with a value count as index readings; undated ones sort first, as epoch 0.
    val indexChronicles: Seq[MaterielChronicle] = chronicles.filter(c => c.measureType == 2 && c.value.isDefined).sortBy(c => c.measureDate.map(_.getMillis).getOrElse(0L))
    // The total is the last reading minus the first, so readings of 100 then 250 give 150. With
    // fewer than two readings it is 0.
    val totalIndex = if(indexChronicles.nonEmpty && indexChronicles.length != 1){
      indexChronicles.last.value.get - indexChronicles.head.value.get
    }else
      0

    // A total of 150 with a coefficient of 2.5 gives Some(375.0). With no coefficient the result
    // is Some(0), not the raw total.
    readingCoeffCountingEquipment match {
      case Some(coeff) => Some(totalIndex * coeff)
      case _ => Some(0)
    }
  }

  /**
   * Sums the values of measureType 1 chronicles, counting a missing value as 0. The result is
   * always Some, and it is Some(0.0) when nothing matches.
   */
  def getTotalEstimatedByReadMode(chronicles : Seq[MaterielChronicle]) : Option[Double] = {
    Some(chronicles.filter(_.measureType == 1).foldLeft(0.0)(( acc, chron) => acc + chron.value.getOrElse(0.0)))
  }

  def getSandreLabel(sandreCode : Option[SandreCode]) : String = {
    sandreCode match {
      case Some(s: SandreCode) => s.name
      case _ => ""
    }
  }

  def getSandreLabelAndReference(sandreCode : Option[SandreCode]) : String = {
    sandreCode match {
      // Gives "reference - name", or " - name" when the reference is absent.
      case Some(s: SandreCode) => s.reference.getOrElse("")+" - "+s.name
      case _ => ""
    }
  }

  def getSandreName(sandreCode : Option[SandreCode]): Option[String] = {
    sandreCode match {
      case Some(s: SandreCode) => Some(s.name)
      case _ => None
    }
  }

  def getSandreReference(sandreCode : Option[SandreCode]): Option[String] = {
    sandreCode match {
      case Some(s: SandreCode) => s.reference
      case _ => None
    }
  }

  /**
   * Joins the URL_UTILS environment value, "/PHOTOS/" and the name. If the variable is unset,
   * string concatenation turns it into the text "null".
   */
  def getPicturesUrl(pictureName : String) : String = {
    val envPictureDirectory : String = System.getenv("URL_UTILS") + "/PHOTOS/"
    envPictureDirectory + pictureName
  }
}
