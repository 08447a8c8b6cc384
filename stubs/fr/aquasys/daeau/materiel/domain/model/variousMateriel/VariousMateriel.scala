// Stand-in for the outside library fr.aquasys.daeau (equipment), which can't be had.
package fr.aquasys.daeau.materiel.domain.model.variousMateriel

case class VariousMateriel(id: Int, reference: Option[String], materielType: Option[Int], mobilityCode: Option[Int],
                           rent: Option[Boolean], isShared: Option[Boolean], comment: Option[String])

case class VariousMaterielType(name: Option[String])
