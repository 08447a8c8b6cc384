// Stand-in for the outside library fr.aquasys.daeau (station links), which can't be had:
// reads the station_contributors table of stubs/schema.sql.
package fr.aquasys.daeau.station.links.contributor

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

case class StationContributor(internalReference: Option[String], name: Option[String], siret: Option[String])

@ImplementedBy(classOf[AnormStationContributorDao])
trait StationContributorDao {
  def getQualitoContributorByStationIdAndContactType(stationId: Double, contactType: String): Option[StationContributor]

  /** The producers linked to the station by its id or by its BSS code. */
  def getQualitoContributorProducersByStationIdAndBSS(stationId: Double, bss: String): Seq[StationContributor]
}

class AnormStationContributorDao @Inject()(database: Database) extends StationContributorDao {
  private val parser = Macro.namedParser[StationContributor]

  override def getQualitoContributorByStationIdAndContactType(stationId: Double, contactType: String): Option[StationContributor] =
    database.withConnection { implicit c =>
      SQL"select * from station_contributors where idstation = ${stationId.toInt} and contacttype = $contactType"
        .as(parser.singleOpt)
    }

  override def getQualitoContributorProducersByStationIdAndBSS(stationId: Double, bss: String): Seq[StationContributor] =
    database.withConnection { implicit c =>
      SQL"""select * from station_contributors where contacttype = 'PRODUCTEUR'
            and (idstation = ${stationId.toInt} or stationcode = $bss)""".as(parser.*)
    }
}
