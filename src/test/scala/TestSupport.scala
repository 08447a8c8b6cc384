import java.nio.file.{Files, Paths}

import play.api.db.Database
import play.api.libs.json.JsValue

/** Builds the program as Main does and resets the database from the two schema files. */
object TestSupport {
  lazy val injector = com.google.inject.Guice.createInjector(new Main.Module)
  lazy val routes: Map[String, JsValue => String] = Main.routes(injector)

  def call(queue: String, message: JsValue): String = routes(queue)(message)

  def sql(statements: String): Unit =
    injector.getInstance(classOf[Database]).withConnection(_.createStatement().execute(statements))

  def resetDatabase(): Unit = sql("drop schema public cascade; create schema public;" +
    Seq("conf/schema.sql", "stubs/schema.sql").map(f => new String(Files.readAllBytes(Paths.get(f)), "UTF-8")).mkString)
}
