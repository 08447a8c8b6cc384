/*
 * Declares the lookup of analysis rows by codeBss and parameter codes, optionally from a start
 * date; Guice injects AnormAnalysisExcelDao by default.
 */
package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormAnalysisExcelDao
import model.AnalysisExcel
import org.joda.time.DateTime

@ImplementedBy(classOf[AnormAnalysisExcelDao])
trait AnalysisExcelDao {
  def getAnalysisByParams(codeBss: String, params: Seq[String]): Seq[AnalysisExcel]
  def getAnalysisByParamsAndDate(codeBss: String, params: Seq[String], startDate: DateTime): Seq[AnalysisExcel]
}
