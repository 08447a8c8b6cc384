// Stand-in for the outside library fr.aquasys.daeau (hydrometry), which can't be had: one measure of a chronicle.
package fr.aquasys.daeau.hydrometry.chronic

import org.joda.time.DateTime

case class HydroChronicMeasure(date: DateTime, value: Option[Double])
