// Stand-in for the outside library fr.aquasys.daeau (quality stations), which can't be had:
// reads the qualitometers table and its link tables of stubs/schema.sql.
package fr.aquasys.daeau.quality.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

case class QualitometerWatermass(watermassCode: String)
case class QualitometerAltimetrySystem(startDate: Option[DateTime], altitude: Option[Double])
case class QualitometerNetwork(idNetwork: Option[Int], startDate: Option[DateTime])
case class QualitometerHydroEntity(hydrologicalEntity: Option[String])
case class QualitometerAquifer(aquiferCode: Option[String], comment: Option[String])
case class QualitometerLocation(z: Option[Double])

case class QualitometerWithLinks(link_watermasses: Option[Seq[QualitometerWatermass]],
                                 link_altimetrySystems: Option[Seq[QualitometerAltimetrySystem]],
                                 link_networks: Option[Seq[QualitometerNetwork]],
                                 link_hydroEntity: Option[Seq[QualitometerHydroEntity]],
                                 link_aquifers: Option[Seq[QualitometerAquifer]],
                                 link_locations: Option[Seq[QualitometerLocation]])

@ImplementedBy(classOf[AnormQualitometerDao])
trait QualitometerDao {
  def getWithLinks(id: Int): Option[QualitometerWithLinks]
}

class AnormQualitometerDao @Inject()(database: Database) extends QualitometerDao {
  override def getWithLinks(id: Int): Option[QualitometerWithLinks] = database.withConnection { implicit c =>
    SQL"select id from qualitometers where id = $id".as(SqlParser.int("id").singleOpt).map(_ => QualitometerWithLinks(
      Some(SQL"select * from qualitometer_watermasses where idqualitometer = $id"
        .as(Macro.namedParser[QualitometerWatermass].*)),
      Some(SQL"select * from qualitometer_altimetry_systems where idqualitometer = $id"
        .as(Macro.namedParser[QualitometerAltimetrySystem].*)),
      Some(SQL"select * from qualitometer_networks where idqualitometer = $id"
        .as(Macro.namedParser[QualitometerNetwork].*)),
      Some(SQL"select * from qualitometer_hydro_entities where idqualitometer = $id"
        .as(Macro.namedParser[QualitometerHydroEntity].*)),
      Some(SQL"select * from qualitometer_aquifers where idqualitometer = $id"
        .as(Macro.namedParser[QualitometerAquifer].*)),
      Some(SQL"select * from qualitometer_locations where idqualitometer = $id"
        .as(Macro.namedParser[QualitometerLocation].*))))
  }
}
