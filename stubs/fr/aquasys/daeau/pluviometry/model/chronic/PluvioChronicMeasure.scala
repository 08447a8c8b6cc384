// Stand-in for the outside library fr.aquasys.daeau (pluviometry), which can't be had: one measure of a chronicle.
package fr.aquasys.daeau.pluviometry.model.chronic

import org.joda.time.DateTime

case class PluvioChronicMeasure(date: DateTime, value: Option[Double])
