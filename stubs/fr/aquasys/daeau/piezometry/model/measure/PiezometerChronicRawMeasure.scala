// Stand-in for the outside library fr.aquasys.daeau (piezometry), which can't be had: one measure of a chronicle.
package fr.aquasys.daeau.piezometry.model.measure

import org.joda.time.DateTime

case class PiezometerChronicRawMeasure(date: DateTime, value: Option[Double])
