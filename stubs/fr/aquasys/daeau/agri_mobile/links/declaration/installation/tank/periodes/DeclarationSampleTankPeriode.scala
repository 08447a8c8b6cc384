// Stand-in for the outside library fr.aquasys.daeau (agricultural declarations), which can't be had.
package fr.aquasys.daeau.agri_mobile.links.declaration.installation.tank.periodes

case class DeclarationSampleTankPeriode(idPeriode: Option[Int], idNbPeriode: Option[Int])
