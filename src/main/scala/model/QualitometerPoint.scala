/*
 * Row type for a sampling point of a quality station, read from the database with anorm.
 */
package model

import anorm.{Macro, RowParser}
import org.joda.time.DateTime

/** A sampling point of a quality station (qualitometres_points). */
case class QualitometerPoint(xWater: Option[Double], yWater: Option[Double], totalLength: Option[Double],
                             flowWidth: Option[Double], xUphill: Option[Double], yUphill: Option[Double],
                             xDownstream: Option[Double], yDownstream: Option[Double], startDepth: Option[Double],
                             endDepth: Option[Double], recommendedDepth: Option[Double], start: Option[DateTime],
                             recommendation: Option[String], mainItem: Option[String], comment: Option[String])

object QualitometerPoint {
  /**
   * Columns pair with fields by position, so x fills xWater and longeurtotale fills totalLength;
   * adding or moving a field needs the same change in this list.
   */
  val parser: RowParser[QualitometerPoint] = Macro.parser[QualitometerPoint]("x", "y", "longeurtotale", "largeurdebit",
    "xamont", "yamont", "xaval", "yaval", "profdebut", "proffin", "profondeurrecommandee", "datedebut",
    "recommendation", "objetprincipal", "commentaires")
}
