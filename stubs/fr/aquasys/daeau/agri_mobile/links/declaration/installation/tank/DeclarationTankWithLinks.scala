// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank

import fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank.periodes.DeclarationSampleTankPeriode

case class DeclarationTankWithLinks(idTank: Option[Long], capacity: Option[Double], recoveryFlow: Option[Double],
                                    fillingMode: Option[Int], fillingType: Option[Int],
                                    link_periodes: Option[Seq[DeclarationSampleTankPeriode]],
                                    usedPercentage: Option[Double], comment: Option[String])
