/*
 * Declares the sample and operation point lookups; without an explicit binding, Guice injects
 * AnormSampleDao for it.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormSampleDao
import model.{QualitometerPoint, SampleEdilabo}
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormSampleDao])
trait SampleDao {
  def getByDate (id : Double, startDate : Option[DateTime], endDate : Option[DateTime]) : Seq[SampleEdilabo]
  def getCodePoint(id : Int, prev : Int): Option[QualitometerPoint]
}
