/*
 * Turns controller methods into RabbitMQ remote calls. The Guice module binds a PostgreSQL
 * Database and a simple Play Environment, and routes takes its controllers from the resulting
 * injector. main subscribes one consumer per entry of that table, all on one channel, and
 * acknowledges messages manually. A handler's JSON validation failure gives {"error":400}, and any
 * thrown error gives {"error":500}. Either way the message is still acknowledged.
 */
import com.google.inject.{AbstractModule, Guice, Injector}
import com.rabbitmq.client._
import controllers._
import fr.aquasys.utils.CommonReadUtil.idReads
import play.api.Environment
import play.api.db.{Database, Databases}
import play.api.libs.json._

import scala.util.{Failure, Success, Try}

/**
 * The RabbitMQ RPC worker: one queue per job, named after its controller method. Each message's
 * body is read as JSON, handed to the method, and the answer is published to the message's
 * reply-to queue with its correlation id.
 */
object Main {

  /**
   * Every connection setting, for the database and for RabbitMQ, is read through here, so an unset
   * variable falls back to a local default; for example, DB_PORT unset gives "5432".
   */
  private def env(name: String, default: String) = sys.env.getOrElse(name, default)

  class Module extends AbstractModule {
    override def configure(): Unit = {
      bind(classOf[Database]).toInstance(Databases("org.postgresql.Driver",
        s"jdbc:postgresql://${env("DB_HOST", "localhost")}:${env("DB_PORT", "5432")}/${env("DB_NAME", "export")}",
        config = Map("username" -> env("DB_USER", "postgres"), "password" -> env("DB_PASSWORD", "postgres"))))
      bind(classOf[Environment]).toInstance(Environment.simple())
    }
  }

  /**
   * Serialized once and returned by the create* handlers whenever the message does not validate
   * against their reads.
   */
  private val badRequest = Json.obj("error" -> 400).toString

  /** The queue-to-handler table. */
  def routes(injector: Injector): Map[String, JsValue => String] = {
    // Each controller is fetched once here, so all handlers of one controller close over the same
    // instance.
    val exportModel = injector.getInstance(classOf[ExportModelController])
    val exportAgency = injector.getInstance(classOf[ExportAgencyController])
    val exportAgri = injector.getInstance(classOf[ExportAgriController])
    val edition = injector.getInstance(classOf[EditionController])
    // The keys double as queue names. The last three handlers validate the message first and wrap
    // the produced file under "file"; the others take the raw JSON.
    Map[String, JsValue => String](
      ("getModelFilesByType", exportModel.getModelFilesByType),
      ("exportStationModel", exportModel.exportStationModel),
      ("exportResearchModel", exportModel.exportResearchModel),
      ("getExportAgencySurvey", exportAgency.getExportAgencySurvey),
      ("getExploitationsServices", exportAgri.getExploitationsServices),
      ("getEmptyDeclarationEditionJson", edition.getEmptyDeclarationEditionJson),
      ("getFullDeclarationEditionJson", edition.getFullDeclarationEditionJson),
      ("createEmptyDeclaration", message => message.validate(idReads)
        .fold(_ => badRequest, id => Json.obj("file" -> edition.createEmptyDeclaration(id)).toString)),
      ("createSynthese", message => message.validate(idReads)
        .fold(_ => badRequest, id => Json.obj("file" -> edition.createSynthese(id)).toString)),
      ("createInstallationEdition", message => message.validate(edition.installationVisitCampaignReads).fold(
        _ => badRequest, { case (campaignCode, idInstallation, user) =>
          // The installation edition is sent back along with the file, so the caller gets both the
          // data and the file name.
          val (installation, file) = edition.createInstallationEdition(campaignCode, idInstallation, user)
          Json.obj("file" -> file, "edition" -> installation).toString
        }))
    )
  }

  def main(args: Array[String]): Unit = {
    // All handlers, and so all controllers and their DAOs, are resolved before any queue is
    // consumed.
    val handlers = routes(Guice.createInjector(new Module))
    val factory = new ConnectionFactory()
    factory.setHost(env("RABBITMQ_HOST", "localhost"))
    factory.setPort(env("RABBITMQ_PORT", "5672").toInt)
    factory.setUsername(env("RABBITMQ_USER", "guest"))
    factory.setPassword(env("RABBITMQ_PASSWORD", "guest"))
    // This one connection and channel serve every consumer and also publish every reply.
    val channel = factory.newConnection().createChannel()
    handlers.foreach { case (queue, handler) =>
      // Declared non-durable, non-exclusive and not auto-deleted; redeclaring an existing queue
      // with other properties makes the broker refuse the declaration.
      channel.queueDeclare(queue, false, false, false, null)
      // autoAck is false, so the broker regards a message as delivered only once basicAck runs
      // after the reply.
      channel.basicConsume(queue, false, new DefaultConsumer(channel) {
        override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties,
                                    body: Array[Byte]): Unit = {
          // The Try covers both unparsable bodies and exceptions thrown by the handler, such as
          // unknown declarations; both become error 500 after the stack trace is printed.
          val answer = Try(handler(Json.parse(body))) match {
            case Success(result) => result
            case Failure(error) =>
              error.printStackTrace()
              Json.obj("error" -> 500).toString
          }
          // A message without a reply-to queue is still processed and acknowledged, but nothing is
          // answered.
          if (properties.getReplyTo != null)
            // Publishing to the default exchange routes the reply by queue name; only the
            // correlation id is copied so the caller can match the answer.
            channel.basicPublish("", properties.getReplyTo,
              new AMQP.BasicProperties.Builder().correlationId(properties.getCorrelationId).build(),
              answer.getBytes("UTF-8"))
          // Acknowledged in every case, including after a failure, so a failing message is not
          // redelivered.
          channel.basicAck(envelope.getDeliveryTag, false)
        }
      })
    }
    // The queue names are listed in sorted order once every consumer is registered.
    println("Serving the queues: " + handlers.keys.toSeq.sorted.mkString(", "))
  }
}
