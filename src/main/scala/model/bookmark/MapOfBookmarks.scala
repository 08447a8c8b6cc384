/*
 * Collects export values keyed by bookmark name. init must run before any other call, because
 * bookmarks is null until then, and it stamps DATE_EDITION with today's date. The add methods
 * store raw values, addDate and addDateHour store preformatted strings, concat appends text, and
 * get turns any stored value back into text.
 */
package model.bookmark

import org.joda.time.DateTime
import org.joda.time.format.{DateTimeFormat, DateTimeFormatter}

import scala.collection.mutable.Map

class MapOfBookmarks {
  private val dateFormat = "dd/MM/YYYY"
  private val dateHourFormat = "dd/MM/YYYY HH:mm:ss"

  private val formatter: DateTimeFormatter = DateTimeFormat.forPattern(dateFormat)

  var bookmarks: Map[String, Any] = _

  def init() {
    bookmarks = Map[String, Any]()
    addDate(BookmarksEnum.DATE_EDITION, Some(new DateTime()))
  }

  def add(key: BookmarksEnum.Value, value: Any) {
    // null and None are skipped, so an earlier value for the key survives, and a Some is stored
    // still wrapped.
    if (value != null && value != None)
       bookmarks.put(key.toString, value)
  }

  def add(keys: Seq[BookmarksEnum.Value], value: Any) {
    if (value != null && value != None) {
      for (key <- keys)
        bookmarks.put(key.toString, value)
    }
  }

  def addMulti(keys: Seq[String], value: Any) {
    if (value != null && value != None) {
      for (key <- keys)
        bookmarks.put(key, value)
    }
  }

  def add(key: String, value: Any) {
    // Only null is skipped, because a value with static type Option resolves to the Option
    // overload below, which stores "" for None.
    if (value != null)
      bookmarks.put(key, value)
  }

  def add(key: String, value: Option[Any]) {
    bookmarks.put(key, value.getOrElse(""))
  }

  def addDate(key: BookmarksEnum.Value, value: Option[DateTime]) {
    bookmarks.put(key.toString, value.map(_.toString(dateFormat)).getOrElse(""))
  }

  def addDateHour(key: BookmarksEnum.Value, value: Option[DateTime]) {
    bookmarks.put(key.toString, value.map(_.toString(dateHourFormat)).getOrElse(""))
  }

  def addDate(key: String, value: Option[DateTime]) {
    bookmarks.put(key, value.map(_.toString(dateFormat)).getOrElse(""))
  }

  def addDateHour(key: String, value: Option[DateTime]) {
    bookmarks.put(key, value.map(_.toString(dateHourFormat)).getOrElse(""))
  }

  def concat(key: BookmarksEnum.Value, value: Any) {
    if (value != null) {
      val v: StringBuffer =
        // The old text is read through get, so it is already unwrapped. A carriage return goes
        // between old and new parts only when the old text is non-empty, so "a" then "b" gives
        // "a\rb".
        if (get(key.toString) != "") new StringBuffer(get(key.toString)).append(13.toChar)
        else new StringBuffer(get(key.toString))

      v.append(value.toString)
      bookmarks.put(key.toString, v)
    }
  }

  def concat(key: BookmarksEnum.Value, value: Option[Any]) {
      val v: StringBuffer =
        if (get(key.toString) != "") new StringBuffer(get(key.toString)).append(13.toChar)
        else new StringBuffer(get(key.toString))

    // None still adds the separator when old text exists, leaving a trailing carriage return.
    v.append(value.map(_.toString).getOrElse(""))
      bookmarks.put(key.toString, v)
  }

  def get(key: String): String = {
    if(bookmarks.contains(key)){
      bookmarks(key) match {
        case v: DateTime => formatter.print(v)
        case v =>
          // strip the "Some(...)" wrapper from option values
          val formattedVal = v.toString
          // For example, Some(12.5) prints as "Some(12.5)" and is trimmed to "12.5". DateTime
          // values use the day-only format.
          if (formattedVal.indexOf("Some(") == 0) formattedVal.substring(5, formattedVal.length - 1) else formattedVal
      }
    }else
      ""
  }
}
