/*
 * Declares the exploitation services export query; Guice injects AnormAgriDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormAgriDao
import fr.aquasys.daeau.export.ExportedData
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormAgriDao])
trait AgriDao {
  def getExploitationsServices(ids: Seq[Int], date: DateTime, codification: Int): Seq[Seq[ExportedData]]
}
