/*
 * Reads a station's rows from the analyses table for a list of parameter codes, through the
 * injected Database; the Joda import lets a DateTime be bound as a query parameter.
 */
package dao

import anorm.JodaParameterMetaData._
import anorm._
import dao.itf.AnalysisExcelDao
import javax.inject.Inject
import model.AnalysisExcel
import org.joda.time.DateTime
import play.api.db.Database

class AnormAnalysisExcelDao @Inject()()(implicit database: Database) extends AnalysisExcelDao {
  /** The station's analyses of the parameters, by date then parameter code. */
  override def getAnalysisByParams(codeBss: String, params: Seq[String]): Seq[AnalysisExcel] = {
    // Anorm expands the Seq into one bound placeholder per parameter code inside the IN list.
    database.withConnection { implicit c =>
      SQL"""select * from analyses where codebss = $codeBss and parametercode in ($params)
            order by startdate, parametercode""".as(AnalysisExcel.parser.*)
    }
  }

  /** The same, from startDate on. */
  override def getAnalysisByParamsAndDate(codeBss: String, params: Seq[String], startDate: DateTime): Seq[AnalysisExcel] = {
    // The date bound is inclusive: an analysis starting exactly at startDate is returned.
    database.withConnection { implicit c =>
      SQL"""select * from analyses where codebss = $codeBss and parametercode in ($params) and startdate >= $startDate
            order by startdate, parametercode""".as(AnalysisExcel.parser.*)
    }
  }
}
