/*
 * Reads the service accounting entries of given exploitations for one year and turns each row into
 * export data. One SQL query joins exploitations, their accounting entries, the service catalogue
 * and the manager's codification of the requested type. ExportServiceData parses each row, and
 * each parsed row becomes one sequence of exported fields.
 */
package dao

import anorm._
import dao.itf.AgriDao
import domain.ExportServiceData
import fr.aquasys.daeau.export.ExportedData
import javax.inject.Inject
import org.joda.time.DateTime
import play.api.db.Database

class AnormAgriDao @Inject()()(implicit database: Database) extends AgriDao {
  /**
   * Only the year of date filters entries. The order number counts rows sorted by exploitation
   * code, so entries of exploitation 3 get lower numbers than those of 7. An exploitation whose
   * manager has no codification of the given type yields no rows, because the joins are inner
   * joins.
   */
  override def getExploitationsServices(ids: Seq[Int], date: DateTime, codification: Int): Seq[Seq[ExportedData]] = {
    database.withConnection { implicit c =>
      val data = SQL"""
                select
                    'Commande numéro : ' || ROW_NUMBER() OVER (ORDER BY ae.codeExploitation) AS numerocommande,
                    ic.codification,
                    'Commande Myliaq agri ' || TO_CHAR(now(), 'dd-MM-YYYY') titrecommande,
                    aec.datedebut,
                    acs.codeproduit,
                    aec.quantite,
                    aec.loginmaj
                    from agri_exploitations ae
                        inner join agri_exploitations_compta aec on (ae.codeexploitation = aec.codeexploitation)
                        inner join agri_compta_services acs on (acs.idservice = aec.idservice)
                        inner join intervenants_codifications ic on (ic.typecodification = $codification and ae.codegestionnaire = ic.codeintervenant)
                    where date_part('year', aec.datedebut) = ${date.getYear} and ae.codeExploitation in ($ids)
                """
        .as(ExportServiceData.parser.*)
      data.map(_.toExportData)
    }
  }
}
