/*
 * Flat record handed to the installation edition, with installation, campaign, visit and requester
 * fields all optional so that a point with no city, coordinates or visit still builds; the
 * companion gives its JSON format.
 */
package domain.edition.installation

import ai.x.play.json.Jsonx
import play.api.libs.json.Format

/**
 * Edition-ready view of one installation's visit during a campaign, with the user who asks for it.
 */
case class EditionInstallation(idInstallation: Option[Long],
                               codeInstallation: Option[String],
                               nameInstallation: Option[String],
                               cityInstallation: Option[String],
                               inseeCityInstallation: Option[String],
                               xcoordinateInstallation: Option[Double],
                               ycoordinateInstallation: Option[Double],
                               projectionInstallation: Option[Double],
                               commentInstallation: Option[String],
                               codeCampaign: Option[Long],
                               nameCampaign: Option[String],
                               visitDate: Option[String],
                               visitor: Option[String],
                               visitObservations: Option[String],
                               user: Option[String])

object EditionInstallation {
  /**
   * Jsonx uses the field names as JSON keys, so the edition test reads codeInstallation, visitDate
   * and user under exactly these names, and renaming a field changes the message.
   */
  implicit val format: Format[EditionInstallation] = Jsonx.formatCaseClass[EditionInstallation]
}
