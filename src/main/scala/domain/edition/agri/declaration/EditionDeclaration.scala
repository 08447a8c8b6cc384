package domain.edition.agri.declaration

import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/**
 * A declaration's edition (empty form or synthesis): the survey year, the exploitation, its user, its
 * legal representative and its sampling points.
 */
case class EditionDeclaration(idDeclaration: Long, year: Int, codeExploitation: Option[String],
                              user: Option[EditionUser], legalUser: EditionLegalUser,
                              link_samplingPoints: Seq[EditionSamplingPoint])

object EditionDeclaration {
  implicit val format: Format[EditionDeclaration] = Jsonx.formatCaseClass[EditionDeclaration]
}
