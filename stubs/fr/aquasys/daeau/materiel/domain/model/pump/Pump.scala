// Stand-in for the outside library fr.aquasys.daeau (equipment), which can't be had.
package fr.aquasys.daeau.materiel.domain.model.pump

case class Pump(id: Int, pumpType: Option[Int], maxFlow: Option[Double], operatingFlow: Option[Double])
