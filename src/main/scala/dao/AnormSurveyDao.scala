package dao

import anorm._
import dao.itf.SurveyDao
import domain.ExportAgencySurvey
import javax.inject.Inject
import play.api.db.Database

class AnormSurveyDao @Inject()()(implicit database: Database) extends SurveyDao {
  /**
   * One row per sampling point declared in the survey's declarations, ordered by declaration and point code; the
   * requested volume sums the declaration's requested uses of that point.
   */
  override def getExportAgencySurvey(id: Int): Seq[ExportAgencySurvey] = database.withConnection { implicit c =>
    SQL"""select e.code as codeexploitation, c.name as declarantname, d.iddeclaration, i.code as codeinstallation,
            i.towncode, (select sum(u.volume) from declaration_usages u where u.iddeclaration = d.iddeclaration
              and u.idinstallation = di.idinstallation and u.requested) as requestedvolume
          from declarations d
            inner join exploitations e on e.id = d.idexploitation
            left join contributors c on c.id = e.idcontributor
            inner join declaration_installations di on di.iddeclaration = d.iddeclaration
            inner join installations i on i.id = di.idinstallation
          where d.idsurvey = $id
          order by d.iddeclaration, i.code"""
      .as(ExportAgencySurvey.parser.*)
  }
}
