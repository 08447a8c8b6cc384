// Stand-in for the outside library fr.aquasys.daeau (quality stations), which can't be had:
// reads the qualitometer_operations table of stubs/schema.sql.
package fr.aquasys.daeau.quality.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

case class QualitometerOperation(id: Int, dateStart: Option[DateTime])

@ImplementedBy(classOf[AnormQualitometerOperationDao])
trait QualitometerOperationDao {
  def find(stationId: Double): Seq[QualitometerOperation]
}

class AnormQualitometerOperationDao @Inject()(database: Database) extends QualitometerOperationDao {
  override def find(stationId: Double): Seq[QualitometerOperation] = database.withConnection { implicit c =>
    SQL"select * from qualitometer_operations where idqualitometer = ${stationId.toInt}"
      .as(Macro.namedParser[QualitometerOperation].*)
  }
}
