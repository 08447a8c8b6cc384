// Stand-in for the outside library fr.aquasys.daeau (piezometry), which can't be had:
// reads the piezometer_measures table of stubs/schema.sql.
package fr.aquasys.daeau.piezometry.itf

import anorm.JodaParameterMetaData._
import anorm._
import com.google.inject.ImplementedBy
import fr.aquasys.daeau.piezometry.model.measure.PiezometerChronicRawMeasure
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

@ImplementedBy(classOf[AnormPiezometerMeasureDao])
trait PiezometerMeasureDao {
  /** The station's measures of the data type between the dates (inclusive), only the valid ones if asked, by date. */
  def getMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                  validOnly: Boolean): Seq[PiezometerChronicRawMeasure]
}

class AnormPiezometerMeasureDao @Inject()(database: Database) extends PiezometerMeasureDao {
  override def getMeasures(stationId: Int, dataType: Int, startDate: Option[DateTime], endDate: Option[DateTime],
                           validOnly: Boolean): Seq[PiezometerChronicRawMeasure] = database.withConnection { implicit c =>
    SQL"""select date, value from piezometer_measures where piezometerid = $stationId and datatype = $dataType
          and ($startDate::timestamp is null or date >= $startDate) and ($endDate::timestamp is null or date <= $endDate)
          and (not $validOnly or valid) order by date""".as(Macro.namedParser[PiezometerChronicRawMeasure].*)
  }
}
