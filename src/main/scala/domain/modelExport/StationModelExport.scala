package domain.modelExport

import ai.x.play.json.Jsonx
import org.joda.time.DateTime
import play.api.libs.json.{Format, JodaReads, JodaWrites}

/** The station whose model is filled, as the message gives it. */
case class StationModelExport(id: Double, code: String, name: Option[String], townCode: Option[String],
                              xCoordinate: Option[Double], yCoordinate: Option[Double], projection: Option[Int],
                              altitude: Option[Double], nature: Option[Int], fieldMode: Option[Int],
                              stateCode: Option[Int], strahlerRank: Option[Int], strahlerValue: Option[Double],
                              qualitometerType: Option[Int], contactCode: Option[Int], typeCode: Option[Int],
                              creation: Option[DateTime], close: Option[DateTime], watershed: Option[Int],
                              watershed2: Option[Int], watershed3: Option[Int], watershed4: Option[Int],
                              watershedSurfaceArea: Option[Double], comment: Option[String],
                              internQualitoCode: Option[String], designation: Option[String], address: Option[String],
                              location: Option[String], countryCode: Option[String], startDepth: Option[Double],
                              endDepth: Option[Double], recommendDepth: Option[Double], river: Option[String],
                              finality: Option[String], her1: Option[String], her2: Option[String], pk: Option[String],
                              slope: Option[Double], frType: Option[String], niveautypologiquetheo: Option[String],
                              calciumClass: Option[String], fishCode: Option[String], hydroCode: Option[String])

/** Jsonx is used because this case class has more than the 22 fields that Play JSON's own macros take; dates are
  * read from milliseconds or ISO text and written as milliseconds. */
object StationModelExport {
  implicit val dateFormat: Format[DateTime] = Format(JodaReads.DefaultJodaDateTimeReads, JodaWrites.JodaDateTimeNumberWrites)
  implicit val format = Jsonx.formatCaseClass[StationModelExport]
}
