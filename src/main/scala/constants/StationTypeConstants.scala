package constants

/** The station types that the messages name; each has its own models folder. */
object StationTypeConstants {
  val STATION_TYPE_PIEZOMETER = "piezometry"
  val STATION_TYPE_QUALITOMETER = "quality"
  val STATION_TYPE_HYDROMETER = "hydrometry"
  val STATION_TYPE_PLUVIOMETER = "pluviometry"
  val STATION_TYPE_QUALITOMETER_RESEARCH = "qualityResearch"
}
