// Stand-in for the outside library fr.aquasys.utils, which can't be had: the station types.
package fr.aquasys.utils

object StationTypeUtil extends Enumeration {
  val PIEZOMETRY, HYDROMETRY, PLUVIOMETRY, QUALITY = Value

  /** The type named by a message's station type ("piezometry", "quality", "hydrometry", "pluviometry", "qualityResearch"). */
  def StationType(s: String): Value = s match {
    case "piezometry" => PIEZOMETRY
    case "hydrometry" => HYDROMETRY
    case "pluviometry" => PLUVIOMETRY
    case "quality" | "qualityResearch" => QUALITY
  }
}
