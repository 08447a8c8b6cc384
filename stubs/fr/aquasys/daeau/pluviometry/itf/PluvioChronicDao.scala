// Stand-in for the outside library fr.aquasys.daeau (pluviometry), which can't be had:
// reads the pluviometer_measures table of stubs/schema.sql.
package fr.aquasys.daeau.pluviometry.itf

import anorm.JodaParameterMetaData._
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.pluviometry.model.chronic.PluvioChronicMeasure
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

@ImplementedBy(classOf[AnormPluvioChronicDao])
trait PluvioChronicDao {
  /** The station's measures of the data type between the dates (inclusive), only the valid ones if asked, by date. */
  def getMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                  validOnly: Boolean): Seq[PluvioChronicMeasure]
}

class AnormPluvioChronicDao @Inject()(database: Database) extends PluvioChronicDao {
  override def getMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                           validOnly: Boolean): Seq[PluvioChronicMeasure] = database.withConnection { implicit c =>
    SQL"""select date, value from pluviometer_measures where pluviometerid = $stationId and datatype = $dataType
          and ($startDate::timestamp is null or date >= $startDate) and ($endDate::timestamp is null or date <= $endDate)
          and (not $validOnly or valid) order by date""".as(Macro.namedParser[PluvioChronicMeasure].*)
  }
}
