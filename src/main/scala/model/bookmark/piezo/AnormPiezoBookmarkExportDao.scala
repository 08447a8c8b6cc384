/*
 * Injectable PiezoBookmarkExportDao implementation that receives a Database and LogUtil implicitly
 * and defines no members.
 */
package model.bookmark.piezo

import javax.inject.Inject
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.db.Database

class AnormPiezoBookmarkExportDao  @Inject()(implicit db : Database, logUtil : LogUtil) extends PiezoBookmarkExportDao {

}
