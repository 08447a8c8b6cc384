/*
 * Guice binds this trait to AnormQualitometerPointDao unless a module overrides it.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormQualitometerPointDao
import model.QualitometerPoint

@ImplementedBy(classOf[AnormQualitometerPointDao])
trait QualitometerPointDao {
  def find(stationId: Double, support: Option[String]): Option[Seq[QualitometerPoint]]
}
