/*
 * Writes a station's codes, names and coordinates into a MapOfBookmarks, the name under both
 * NOM_PLUVIO and NOM_STATION, then adds the department and the cityDao town name when a town code
 * is defined.
 */
package model.bookmark

import domain.modelExport.StationModelExport
import fr.aquasys.daeau.referentials.city.itf.CityDao
import javax.inject.Inject
import model.bookmark.BookmarksEnum._

class PluvioBookmarkBuilder @Inject() (implicit cityDao: CityDao) {
  def getMarkers(mapOfBookmarks: MapOfBookmarks, station: StationModelExport) {
    mapOfBookmarks.add(CODE_BSS, station.code)
    mapOfBookmarks.add(CODE_STATION, station.code)
    // A None town code is skipped by add, while a Some is stored as is and unwrapped later by get.
    mapOfBookmarks.add(C_COMMUNE, station.townCode)
    mapOfBookmarks.add(NOM_PLUVIO, station.name)
    mapOfBookmarks.add(NOM_STATION, station.name)
    mapOfBookmarks.add(COORDONNEE_X, station.xCoordinate)
    mapOfBookmarks.add(COORDONNEE_Y, station.yCoordinate)

    if(station.townCode.isDefined) {
      // the department is the first two characters of the town code
      val dep = station.townCode.get.substring(0, 2)
      mapOfBookmarks.add(DEPARTEMENT, dep)

      cityDao.get(station.townCode.get) match {
        case Some(c) => mapOfBookmarks.add(COMMUNE, c.name)
        case None =>
      }
    }
  }
}
