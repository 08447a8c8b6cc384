// Stand-in for the outside library fr.aquasys.daeau (hydrometry), which can't be had:
// reads the hydrometric_measures table of stubs/schema.sql.
package fr.aquasys.daeau.hydrometry.chronic

import anorm.JodaParameterMetaData._
import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

@ImplementedBy(classOf[AnormHydroChronicDao])
trait HydroChronicDao {
  /** The station's measures of the data type between the dates (inclusive), only the valid ones if asked, by date. */
  def getMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                  validOnly: Boolean): Seq[HydroChronicMeasure]
}

class AnormHydroChronicDao @Inject()(database: Database) extends HydroChronicDao {
  override def getMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                           validOnly: Boolean): Seq[HydroChronicMeasure] = database.withConnection { implicit c =>
    SQL"""select date, value from hydrometric_measures where hydrometerid = $stationId and datatype = $dataType
          and ($startDate::timestamp is null or date >= $startDate) and ($endDate::timestamp is null or date <= $endDate)
          and (not $validOnly or valid) order by date""".as(Macro.namedParser[HydroChronicMeasure].*)
  }
}
