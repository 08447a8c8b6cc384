package dao.itf

import com.google.inject.ImplementedBy
import dao.AnormContributorLinkDao

/** A contributor linked to a quality station, with its role (a sandre code) and the station's reference for it. */
case class ContributorLink(idContributor: Option[Int], contributorType: Option[Int], internalReference: Option[String],
                           nameContributor: Option[String])

@ImplementedBy(classOf[AnormContributorLinkDao])
trait ContributorLinkDao {
  def getByStationQualito(id: Int): Seq[ContributorLink]
}
