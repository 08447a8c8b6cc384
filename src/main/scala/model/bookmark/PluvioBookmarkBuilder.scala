package model.bookmark

import domain.modelExport.StationModelExport
import fr.aquasys.daeau.referentials.city.itf.CityDao
import javax.inject.Inject
import model.bookmark.BookmarksEnum._

class PluvioBookmarkBuilder @Inject() (implicit cityDao: CityDao) {
  def getMarkers(mapOfBookmarks: MapOfBookmarks, q: StationModelExport) {
    mapOfBookmarks.add(CODE_BSS, q.code)
    mapOfBookmarks.add(CODE_STATION, q.code)
    // A defined town code is stored as Some; get strips it.
    mapOfBookmarks.add(C_COMMUNE, q.townCode)
    mapOfBookmarks.add(NOM_PLUVIO, q.name)
    mapOfBookmarks.add(NOM_STATION, q.name)
    mapOfBookmarks.add(COORDONNEE_X, q.xCoordinate)
    mapOfBookmarks.add(COORDONNEE_Y, q.yCoordinate)

    // Town codes shorter than two characters make the substring below throw.
    if(q.townCode.isDefined) {
      // the department is the first two characters of the town code
      val dep = q.townCode.get.substring(0, 2)
      mapOfBookmarks.add(DEPARTEMENT, dep)

      // Unknown codes leave COMMUNE absent.
      cityDao.get(q.townCode.get) match {
        case Some(c) => mapOfBookmarks.add(COMMUNE, c.name)
        case None =>
      }
    }
  }
}
