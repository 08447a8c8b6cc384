// Stand-in for the outside library fr.aquasys.utils, which can't be had.
package fr.aquasys.utils

import java.text.Normalizer

object StringUtil {
  /** "0612345678" gives "06 12 34 56 78": the digits in groups of two. */
  def formatPhoneNumber(phone: String): String = phone.filter(_.isDigit).grouped(2).mkString(" ")

  /** "12345678901234" gives "123 456 789 01234": the SIREN in groups of three, then the NIC. */
  def formatSiret(siret: String): String = {
    val digits = siret.filter(_.isDigit)
    (digits.take(9).grouped(3).toSeq :+ digits.drop(9)).filter(_.nonEmpty).mkString(" ")
  }

  /** Drops the accents and upper-cases: "Décennale humide" gives "DECENNALE HUMIDE". */
  def normalizeString(s: String): String =
    Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim.toUpperCase
}
