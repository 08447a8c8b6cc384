package model

import anorm.{Macro, RowParser}
import org.joda.time.DateTime

/** A sample taken at a quality station (prelevements). */
case class SampleEdilabo(idQualitometer: Int, idSample: Int, startDate: Option[DateTime])

object SampleEdilabo {
  val parser: RowParser[SampleEdilabo] = Macro.parser[SampleEdilabo]("codequalitometre", "codeprelevement", "datedebut")
}
