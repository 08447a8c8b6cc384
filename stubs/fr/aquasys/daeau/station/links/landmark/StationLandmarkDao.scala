// Stand-in for the outside library fr.aquasys.daeau (station links), which can't be had:
// reads the station_landmarks table of stubs/schema.sql.
package fr.aquasys.daeau.station.links.landmark

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database

/** A station's latest landmark altitude and the ground altitude of that record (NGF). */
case class ChartLandmark(stationId: Int, lastlandmark: Option[Double], groundRefAlti: Option[Double])

@ImplementedBy(classOf[AnormStationLandmarkDao])
trait StationLandmarkDao {
  def getChartLandmarks(ids: Seq[Int]): Seq[ChartLandmark]
}

class AnormStationLandmarkDao @Inject()(database: Database) extends StationLandmarkDao {
  override def getChartLandmarks(ids: Seq[Int]): Seq[ChartLandmark] = database.withConnection { implicit c =>
    SQL"""select distinct on (stationid) stationid, altitude as lastlandmark, groundaltitude as groundrefalti
          from station_landmarks where stationid in ($ids) order by stationid, startdate desc"""
      .as(Macro.namedParser[ChartLandmark].*)
  }
}
