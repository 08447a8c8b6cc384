package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormLinkedStationDao

/** The production unit and the installation that a station belongs to. */
case class LinkedStation(productionUnitCode: Option[String], productionUnitName: Option[String],
                         installationCode: Option[String], installationName: Option[String])

@ImplementedBy(classOf[AnormLinkedStationDao])
trait LinkedStationDao {
  def getLinkedStation(code: String): LinkedStation
}
