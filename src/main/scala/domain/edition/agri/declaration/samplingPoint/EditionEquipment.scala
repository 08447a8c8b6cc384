/*
 * EditionEquipment is a flat record of one equipment item in a declaration edition: identifiers,
 * labels, flows, yes/no flags and volume totals. The auxiliary constructors fill it from a
 * VariousMateriel, a Pump, an UpdatedPump and materiel chronicles. Labels are resolved through the
 * implicit SandreCodeDao and VariousMaterielTypeDao, and volumes are derived from the chronicles
 * with EditionUtil. The companion Format reads every field on its own, so that all field errors
 * are reported together, and writes only the fields that do not serialise to null.
 */
package domain.edition.agri.declaration.samplingPoint

import java.io.{PrintWriter, StringWriter}

import ai.x.play.json.JsLookupResultExtensions
import domain.edition.agri.declaration.samplingPoint.equipment.EditionCountVolume
import fr.aquasys.daeau.agri_mobile.links.declaration.updatedPump.UpdatedPump
import fr.aquasys.daeau.materiel.domain.model.pump.Pump
import fr.aquasys.daeau.materiel.domain.model.variousMateriel.VariousMateriel
import fr.aquasys.daeau.materiel.domain.model.MaterielChronicle
import play.api.libs.json.{JsonValidationError => ValidationError}
import play.api.libs.json._
import play.api.libs.json.Reads._
import play.api.libs.json.Json._
import _root_.util.{EditionUtil, StringUtil}
import fr.aquasys.daeau.materiel.itf.variousMateriel.VariousMaterielTypeDao

import fr.aquasys.daeau.referentials.sandreCode.dao.SandreCodeDao
/**
 * Every field is optional and defaults to None, so each constructor sets only what its source
 * provides. totalVolume holds the thousand-formatted text of the same total that is stored as a
 * number in totalVolumeDb.
 */
case class EditionEquipment(idEquipment: Option[Int] = None,
                       numberEquipment: Option[String] = None,
                       typeEquipment: Option[String] = None,
                       natureEquipment: Option[String] = None,
                       categoryEquipment: Option[String] = None,
                       maxFlow:Option[Double] = None,
                       usingFlow:Option[Double] = None,
                       isRented:Option[String] = None,
                       isShared:Option[String] = None,
                       assignementRate:Option[Double] = None,
                       totalVolume:Option[String] = None,
                       totalVolumeDb:Option[Double] = None,
                       totalVolumeEstimatedDb:Option[Double] = None,
                       comment:Option[String] = None,
                       link_count_volume: Option[Seq[EditionCountVolume]] = None
                      ) {
  /**
   * Builds an entry from a materiel alone, so type, flows, share rate, volumes and count volumes
   * stay None. Nature is the name of the materiel type. Category is the Sandre label of the
   * mobility code under MAT.MOBILITE. A missing materielType or mobilityCode is looked up as -1.
   */
  def this(variousMateriel:VariousMateriel
           )(implicit sandreCodeDao: SandreCodeDao,
             variousMaterielTypeDao: VariousMaterielTypeDao) = this(
    Some(variousMateriel.id),
    variousMateriel.reference,
    None,
    variousMaterielTypeDao.getVariousMaterielType(variousMateriel.materielType.getOrElse(-1)).flatMap(_.name),
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("MAT.MOBILITE",
      variousMateriel.mobilityCode.getOrElse(-1)))),
    None,
    None,
    variousMateriel.rent match {
      // An unknown rent flag gives an empty string rather than None. That keeps "isRented" present
      // as "" in the written JSON, because writes drops only null values.
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    variousMateriel.isShared match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    None,
    None,
    None,
    None,
    variousMateriel.comment
  )

  /**
   * Like the materiel-only constructor, but it also derives volumes from the chronicles.
   * totalVolumeDb is the index total for read mode Some(1) over all chronicles, and totalVolume is
   * the formatted result of the same call. The estimated total uses only chronicles measured in
   * the year before year: for year 2023.0 it keeps measureDate years equal to 2022, and drops
   * chronicles without a date. Each chronicle also becomes one EditionCountVolume.
   */
  def this(variousMateriel:VariousMateriel,
           link_chronicle: Seq[MaterielChronicle],
           year: Double
          )(implicit sandreCodeDao: SandreCodeDao,
            variousMaterielTypeDao: VariousMaterielTypeDao) = this(
    Some(variousMateriel.id),
    variousMateriel.reference,
    None,
    variousMaterielTypeDao.getVariousMaterielType(variousMateriel.materielType.getOrElse(-1)).flatMap(_.name),
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("MAT.MOBILITE",
      variousMateriel.mobilityCode.getOrElse(-1)))),
    None,
    None,
    variousMateriel.rent match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    variousMateriel.isShared match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    None,
    StringUtil.getThousandFormat(EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1))),
    EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1)),
    EditionUtil.getTotalEstimatedByReadMode(link_chronicle.filter(c => c.measureDate.map(_.getYear).contains(year - 1))),
    variousMateriel.comment,
    Some(link_chronicle.map(new EditionCountVolume(_)))
  )

  /**
   * Combines a materiel with its pump. The type is the Sandre label of the pump type under
   * POMPES.TYPE, converted to Int or looked up as -1 when absent. Both flows come from the pump.
   * Volumes and count volumes stay None.
   */
  def this(variousMateriel:VariousMateriel,
           pump:Pump
          )(implicit sandreCodeDao: SandreCodeDao,
            variousMaterielTypeDao: VariousMaterielTypeDao) = this(
    Some(variousMateriel.id),
    variousMateriel.reference,
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("POMPES.TYPE",
      pump.pumpType.map(_.toInt).getOrElse(-1)))),
    variousMaterielTypeDao.getVariousMaterielType(variousMateriel.materielType.getOrElse(-1)).flatMap(_.name),
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("MAT.MOBILITE",
      variousMateriel.mobilityCode.getOrElse(-1)))),
    pump.maxFlow,
    pump.operatingFlow,
    variousMateriel.rent match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    variousMateriel.isShared match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    None,
    None,
    None,
    None,
    variousMateriel.comment
  )

  /**
   * Same fields as the materiel-plus-pump constructor, plus volume totals and count volumes
   * derived from the chronicles as in the materiel-with-chronicles constructor.
   */
  def this(variousMateriel:VariousMateriel,
           pump:Pump,
           link_chronicle: Seq[MaterielChronicle],
           year: Double
          )(implicit sandreCodeDao: SandreCodeDao,
            variousMaterielTypeDao: VariousMaterielTypeDao) = this(
    Some(variousMateriel.id),
    variousMateriel.reference,
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("POMPES.TYPE",
      pump.pumpType.map(_.toInt).getOrElse(-1)))),
    variousMaterielTypeDao.getVariousMaterielType(variousMateriel.materielType.getOrElse(-1)).flatMap(_.name),
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("MAT.MOBILITE",
      variousMateriel.mobilityCode.getOrElse(-1)))),
    pump.maxFlow,
    pump.operatingFlow,
    variousMateriel.rent match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    variousMateriel.isShared match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    None,
    StringUtil.getThousandFormat(EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1))),
    EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1)),
    EditionUtil.getTotalEstimatedByReadMode(link_chronicle.filter(c => c.measureDate.map(_.getYear).contains(year - 1))),
    variousMateriel.comment,
    Some(link_chronicle.map(new EditionCountVolume(_)))
  )

  /**
   * Builds an entry from a pump alone, with its id converted to Int. Number, nature, category,
   * rent, share, rate and comment stay None. Unlike the materiel-based constructors, the rent and
   * share fields are therefore left out of the written JSON instead of being written as "".
   */
  def this(pump:Pump,
           link_chronicle: Seq[MaterielChronicle],
           year: Double
          )(implicit sandreCodeDao: SandreCodeDao,
            variousMaterielTypeDao: VariousMaterielTypeDao) = this(
    Some(pump.id.toInt),
    None,
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("POMPES.TYPE",
      pump.pumpType.map(_.toInt).getOrElse(-1)))),
    None,
    None,
    pump.maxFlow,
    pump.operatingFlow,
    None,
    None,
    None,
    StringUtil.getThousandFormat(EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1))),
    EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1)),
    EditionUtil.getTotalEstimatedByReadMode(link_chronicle.filter(c => c.measureDate.map(_.getYear).contains(year - 1))),
    None,
    Some(link_chronicle.map(new EditionCountVolume(_)))
  )

  /**
   * The id, type, nature, mobility, flows, flags, rate and comment come from the updated pump.
   * Only the reference number is taken from the materiel. Volumes are derived from the chronicles
   * as in the other chronicle-based constructors.
   */
  def this(updatedPump:UpdatedPump,
           variousMateriel:VariousMateriel,
           link_chronicle: Seq[MaterielChronicle],
           year: Double
          )(implicit sandreCodeDao: SandreCodeDao,
            variousMaterielTypeDao: VariousMaterielTypeDao) = this(
    Some(updatedPump.id.toInt),
    variousMateriel.reference,
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("POMPES.TYPE",
      updatedPump.pumpType.map(_.toInt).getOrElse(-1)))),
    variousMaterielTypeDao.getVariousMaterielType(updatedPump.materielType.getOrElse(-1)).flatMap(_.name),
    Some(EditionUtil.getSandreLabel(sandreCodeDao.findByCode("MAT.MOBILITE",
      updatedPump.mobilityCode.getOrElse(-1)))),
    updatedPump.maxFlow,
    updatedPump.operatingFlow,
    updatedPump.rent match {
      case None => Some("")
      case Some(false) => Some("NON")
      case Some(true) => Some("OUI")
    },
    updatedPump.isShared match {
      case None => Some("")
      case Some(false) => Some("NON")
      // A shared pump with a known rate gets the rate appended to the flag: assignmentRate
      // Some(50.0) gives "OUI 50.0". The rate is also kept on its own in assignementRate.
      case Some(true) => updatedPump.assignmentRate match {
        case Some(r) => Some("OUI " + r)
        case None => Some("OUI")
      }
    },
    updatedPump.assignmentRate,
    StringUtil.getThousandFormat(EditionUtil.getTotalIndexByReadMode(link_chronicle, Some(1))),
    EditionUtil.getTotalIndexByReadMode(link_chronicle,Some(1)),
    EditionUtil.getTotalEstimatedByReadMode(link_chronicle.filter(c => c.measureDate.map(_.getYear).contains(year - 1))),
    updatedPump.comment,
    Some(link_chronicle.map(new EditionCountVolume(_)))
  )
}

object EditionEquipment {
  /**
   * A hand-written Format, so that one invalid field does not hide the errors of the other fields.
   */
  implicit val format: Format[EditionEquipment] = new Format[EditionEquipment]{
    override def reads(json: JsValue): JsResult[EditionEquipment] = {
      val idPath = JsPath \ "idEquipment"
      // Each field follows the same pattern. validateAuto reads the optional value, and repath
      // puts the field name into any error path. On failure, asSingleJsResult looks the key up: if
      // the lookup fails, its error replaces the validation error, otherwise the validation error
      // is kept. A successful read passes through unchanged.
      val idRes = (json \ "idEquipment").validateAuto[Option[Int]].repath(idPath) match {
        case err: JsError => idPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val numberPath = JsPath \ "numberEquipment"
      val numberRes = (json \ "numberEquipment").validateAuto[Option[String]].repath(numberPath) match {
        case err: JsError => numberPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val typPath = JsPath \ "typeEquipment"
      val typRes = (json \ "typeEquipment").validateAuto[Option[String]].repath(typPath) match {
        case err: JsError => typPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val naturePath = JsPath \ "natureEquipment"
      val natureRes = (json \ "natureEquipment").validateAuto[Option[String]].repath(naturePath) match {
        case err: JsError => naturePath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val categoryPath = JsPath \ "categoryEquipment"
      val categoryRes = (json \ "categoryEquipment").validateAuto[Option[String]].repath(categoryPath) match {
        case err: JsError => categoryPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val maxFlowPath = JsPath \ "maxFlow"
      val maxFlowRes = (json \ "maxFlow").validateAuto[Option[Double]].repath(maxFlowPath) match {
        case err: JsError => maxFlowPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val usingFlowPath = JsPath \ "usingFlow"
      val usingFlowRes = (json \ "usingFlow").validateAuto[Option[Double]].repath(usingFlowPath) match {
        case err: JsError => usingFlowPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val rentedPath = JsPath \ "isRented"
      val rentedRes = (json \ "isRented").validateAuto[Option[String]].repath(rentedPath) match {
        case err: JsError => rentedPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val sharedPath = JsPath \ "isShared"
      val sharedRes = (json \ "isShared").validateAuto[Option[String]].repath(sharedPath) match {
        case err: JsError => sharedPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val assignementPath = JsPath \ "assignementRate"
      val assignementRes = (json \ "assignementRate").validateAuto[Option[Double]].repath(assignementPath) match {
        case err: JsError => assignementPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val totalVolPath = JsPath \ "totalVolume"
      val totalVolRes = (json \ "totalVolume").validateAuto[Option[String]].repath(totalVolPath) match {
        case err: JsError => totalVolPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val totalVolDbPath = JsPath \ "totalVolumeDb"
      val totalVolDbRes = (json \ "totalVolumeDb").validateAuto[Option[Double]].repath(totalVolDbPath) match {
        case err: JsError => totalVolDbPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val totalVolEstPath = JsPath \ "totalVolumeEstimatedDb"
      val totalVolEstRes = (json \ "totalVolumeEstimatedDb").validateAuto[Option[Double]].repath(totalVolEstPath) match {
        case err: JsError => totalVolEstPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val commentPath = JsPath \ "comment"
      val commentRes = (json \ "comment").validateAuto[Option[String]].repath(commentPath) match {
        case err: JsError => commentPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      val linkPath = JsPath \ "link_count_volume"
      // The nested count volumes are read with the implicit reads of EditionCountVolume. An error
      // inside one element is reported under this field's path.
      val linkRes = (json \ "link_count_volume").validateAuto[Option[Seq[EditionCountVolume]]].repath(linkPath) match {
        case err: JsError => linkPath.asSingleJsResult(json).flatMap(_ => err)
        case succ => succ
      }

      // Gather the errors of every field before building the instance
      val errors = Seq(idRes, numberRes, typRes, natureRes, categoryRes, maxFlowRes, usingFlowRes, rentedRes, sharedRes,
        assignementRes, totalVolRes, totalVolDbRes, totalVolEstRes, commentRes, linkRes)
        .collect { case JsError(values) => values }
        .flatten

      // This branch runs only when every field result is a JsSuccess, so each .get below cannot
      // throw.
      if (errors.isEmpty) {
        try {
          JsSuccess(new EditionEquipment(idRes.get, numberRes.get, typRes.get, natureRes.get, categoryRes.get,
            maxFlowRes.get, usingFlowRes.get, rentedRes.get, sharedRes.get, assignementRes.get, totalVolRes.get,
            totalVolDbRes.get, totalVolEstRes.get, commentRes.get, linkRes.get))
        } catch {
          // An IllegalArgumentException thrown while building the instance becomes one JsError,
          // whose message is the full stack trace and which keeps the exception as an argument.
          case e: IllegalArgumentException => {
            val sw = new StringWriter
            val pw = new PrintWriter(sw)
            e.printStackTrace(pw)
            JsError(ValidationError(sw.toString, e))
          }
        }
      } else {
        // Returns the errors of all failing fields at once, each still under its own path.
        JsError(errors)
      }
    }
    // Each Option field is turned into JSON, where None becomes JsNull, and those pairs are then
    // removed. A missing value is omitted from the object, while Some("") still writes an empty
    // string. For example, the pump-only constructor writes no "isRented" key, but the materiel
    // constructors write "isRented": "" when the rent flag is unknown.
    override def writes(editionEquipment: EditionEquipment): JsObject = JsObject(
      Seq(
        "idEquipment" -> toJson(editionEquipment.idEquipment),
        "numberEquipment" -> toJson(editionEquipment.numberEquipment),
        "typeEquipment" -> toJson(editionEquipment.typeEquipment),
        "natureEquipment" -> toJson(editionEquipment.natureEquipment),
        "categoryEquipment" -> toJson(editionEquipment.categoryEquipment),
        "maxFlow" -> toJson(editionEquipment.maxFlow),
        "usingFlow" -> toJson(editionEquipment.usingFlow),
        "isRented" -> toJson(editionEquipment.isRented),
        "isShared" -> toJson(editionEquipment.isShared),
        "assignementRate" -> toJson(editionEquipment.assignementRate),
        "totalVolume" -> toJson(editionEquipment.totalVolume),
        "totalVolumeDb" -> toJson(editionEquipment.totalVolumeDb),
        "totalVolumeEstimatedDb" -> toJson(editionEquipment.totalVolumeEstimatedDb),
        "comment" -> toJson(editionEquipment.comment),
        "link_count_volume" -> toJson(editionEquipment.link_count_volume)

      ).filterNot(tuple => tuple._2 == JsNull)
    )
  }
}
