// Stand-in for the outside library fr.aquasys.daeau (quality stations), which can't be had:
// reads the qualitometer_events table of stubs/schema.sql.
package fr.aquasys.daeau.quality.itf

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

case class QualitometerEvent(date: DateTime, eventHour: Option[DateTime], eventType: String, comment: String)

@ImplementedBy(classOf[AnormQualitometerEventDao])
trait QualitometerEventDao {
  def find(id: Int): Seq[QualitometerEvent]
}

class AnormQualitometerEventDao @Inject()(database: Database) extends QualitometerEventDao {
  override def find(id: Int): Seq[QualitometerEvent] = database.withConnection { implicit c =>
    SQL"select * from qualitometer_events where idqualitometer = $id order by date, eventhour"
      .as(Macro.namedParser[QualitometerEvent].*)
  }
}
