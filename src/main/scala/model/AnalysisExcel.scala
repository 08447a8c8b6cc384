/*
 * Row type for the analyses of a station read with anorm, one row per result, carrying the
 * parameter, unit, remark, qualification, status and threshold labels next to the value.
 */
package model

import anorm.{Macro, RowParser}
import org.joda.time.DateTime

/** One analysis of a station, as the "#ANALYSE" tables of the Excel models show it. */
case class AnalysisExcel(startDate: DateTime,
                         parameterCode: Option[String],
                         parameterLabel: Option[String],
                         parameterGroupLabel: Option[String],
                         parameterUnderGroupLabel: Option[String],
                         unitCode: Option[String],
                         unitLabel: Option[String],
                         symbolUnit: Option[String],
                         result: Option[Double],
                         remarkCode: Option[String],
                         remarkLabel: Option[String],
                         qualification: Option[Int],
                         qualificationLabel: Option[String],
                         status: Option[Int],
                         statusLabel: Option[String],
                         threshold1: Option[String],
                         threshold2: Option[String],
                         threshold3: Option[String],
                         threshold4: Option[String],
                         methodCode: Option[String],
                         supportCode: Option[String])

object AnalysisExcel {
  /**
   * namedParser looks up a column named after each field, so a query must select startDate,
   * parameterCode and the rest under these names; startDate is the one field not wrapped in
   * Option, so a null start date fails the row.
   */
  val parser: RowParser[AnalysisExcel] = Macro.namedParser[AnalysisExcel]
}
