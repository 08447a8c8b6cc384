/*
 * Declares reading a survey's export rows by its id; Guice injects AnormSurveyDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormSurveyDao
import domain.ExportAgencySurvey

@ImplementedBy(classOf[AnormSurveyDao])
trait SurveyDao {
  def getExportAgencySurvey(id: Int): Seq[ExportAgencySurvey]
}
