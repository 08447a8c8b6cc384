// Stand-in for the outside library fr.aquasys.daeau (equipment), which can't be had.
package fr.aquasys.daeau.materiel.domain.model

import org.joda.time.DateTime

/** A reading of an equipment: measureType 1 an estimated volume, 2 a counter index. */
case class MaterielChronicle(measureType: Int, measureDate: Option[DateTime], value: Option[Double])
