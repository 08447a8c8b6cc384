// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.links.declaration.updatedPump

case class UpdatedPump(id: Long, pumpType: Option[Int], materielType: Option[Int], mobilityCode: Option[Int],
                       maxFlow: Option[Double], operatingFlow: Option[Double], rent: Option[Boolean],
                       isShared: Option[Boolean], assignmentRate: Option[Double], comment: Option[String])
