// Stand-in for the outside library fr.aquasys.daeau (station links), which can't be had: the project only injects it.
package fr.aquasys.daeau.station.links.altimetrySystem

import com.google.inject.ImplementedBy

@ImplementedBy(classOf[AnormStationAltimetrySystemDao])
trait StationAltimetrySystemDao

class AnormStationAltimetrySystemDao extends StationAltimetrySystemDao
