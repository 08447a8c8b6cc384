// Stand-in for the outside library fr.aquasys.utils, which can't be had.
package fr.aquasys.utils

import org.joda.time.DateTime

object DateUtil {
  /** The day and, when given, the time of the hour: "03/02/2020 14:30" or "03/02/2020". */
  def getFullDate(date: DateTime, hour: Option[DateTime]): String =
    date.toString("dd/MM/yyyy") + hour.map(h => " " + h.toString("HH:mm")).getOrElse("")

  def getDate(date: DateTime): java.util.Date = date.toDate
}
