/*
 * Fetches the samples of one qualitometer, optionally bounded by start date, and the point linked
 * to one operation of a qualitometer; each query holds a connection only while it runs.
 */
package dao

import javax.inject.Inject

import anorm._
import dao.itf.SampleDao
import model.{QualitometerPoint, SampleEdilabo}
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.db.Database

class AnormSampleDao @Inject() (implicit database: Database) extends SampleDao {

  /**
   * The query text is built step by step. Each bound that is present adds an inclusive condition
   * on datedebut, written as a year-month-day literal. With no bounds, every sample of the
   * qualitometer is returned.
   */
  override def getByDate (id : Double, startDate : Option[DateTime], endDate : Option[DateTime]) : Seq[SampleEdilabo] = {
    database.withConnection { implicit connection =>
      var req = "SELECT * FROM prelevements WHERE codequalitometre=" + id
      if(startDate.isDefined)
        req = req + " and datedebut >= '" +  DateTimeFormat.forPattern( "YYYY-MM-dd" ).print(startDate.get) + "' "
      if(endDate.isDefined)
        req = req + " and datedebut <=  '" + DateTimeFormat.forPattern( "YYYY-MM-dd" ).print(endDate.get) + "' "
      SQL(req).as(SampleEdilabo.parser.*)
    }
  }

/**
 * The point is matched through qualitometres_points_operations on qualitometer and operation.
 * singleOpt gives None when nothing matches and fails if several points match.
 */
override def getCodePoint(id : Int, prev : Int): Option[QualitometerPoint]  = {
    database.withConnection { implicit connection =>
      SQL"""select codequalitometre,
                 codepoint,
                 identifiant,
                 nom,
                 x,
                 y,
                 longeurtotale,
                 largeurdebit,
                 xamont,
                 yamont,
                 xaval,
                 yaval,
                 profdebut,
                 proffin,
                 profondeurrecommandee,
                 datedebut,
                 datefin,
                 recommendation,
                 objetprincipal,
                 commentaires,
                 code
                 from qualitometres_points
                 where (codequalitometre, codepoint) in
              (select codequalitometre, codepoint from qualitometres_points_operations
                where codequalitometre = $id
                and codeoperation = $prev)
           """.as(QualitometerPoint.parser.singleOpt)
    }
  }

}
