/*
 * Declares a DAO trait with no members, which Guice binds to AnormPiezoBookmarkExportDao by
 * default.
 */
package model.bookmark.piezo

import com.google.inject.ImplementedBy

@ImplementedBy(classOf[AnormPiezoBookmarkExportDao])
trait PiezoBookmarkExportDao {

}
