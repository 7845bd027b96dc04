/*
 * Stand-in for the meter API that the app talks to (LMCApiService), which can't be had here.
 * It serves only the endpoints the app calls, on 127.0.0.1, from state held in memory: two
 * meter readers who can sign in, three connections with their customers, and two readings dated
 * in the current month. The sign-in is a plain stand-in of the OAuth2 password grant.
 *
 * On its own: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *     -Dexec.mainClass=stubs.MeterApiStandInKt -Dexec.args=8080
 * Tests start it in-process on a free port (port 0).
 */
package stubs

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import java.util.UUID

class MeterApiStandIn {

    class Reader(val id: String, val name: String, val email: String, val password: String)

    class Connection(
        val id: Long, val meterNumber: String, val meterType: String, val customerName: String,
        val fatherName: String, val address: String, val phoneNumber: String, val email: String,
        val cnic: String, val activeStatus: String, val defaulterStatus: String,
        val connectionStatus: String
    )

    class Reading(
        val id: Long, val connection: Connection, var value: Long, val date: LocalDate,
        val createdDate: LocalDateTime, val createdBy: Reader
    ) {
        var updatedDate: LocalDateTime? = null
        var updatedBy: Reader? = null
    }

    val readers = listOf(
        Reader(UUID.randomUUID().toString(), "Ali Raza", "ali@lmc.example", "meter123"),
        Reader(UUID.randomUUID().toString(), "Sara Khan", "sara@lmc.example", "meter456")
    )
    val connections = listOf(
        Connection(1, "LMC-1001", "Single Phase", "Bilal Ahmed", "Ahmed Khan", "12 Mall Road",
            "0300-1111111", "bilal@mail.example", "35201-1111111-1", "Active", "No", "Connected"),
        Connection(2, "LMC-1002", "Three Phase", "Hina Iqbal", "Iqbal Shah", "7 Canal View",
            "0300-2222222", "hina@mail.example", "35201-2222222-2", "Active", "No", "Connected"),
        Connection(3, "LMC-1003", "Single Phase", "Omar Farooq", "Farooq Ali", "3 Garden Town",
            "0300-3333333", "omar@mail.example", "35201-3333333-3", "Inactive", "Yes", "Disconnected")
    )
    val readings = mutableListOf(
        Reading(1, connections[0], 1520, LocalDate.now().withDayOfMonth(1),
            LocalDateTime.now(), readers[0]),
        Reading(2, connections[1], 8730, LocalDate.now().withDayOfMonth(1),
            LocalDateTime.now(), readers[1])
    )
    /** The tokens this stand-in issued, and whom for. */
    val tokens = mutableMapOf<String, Reader>()

    private val gson = GsonBuilder().serializeNulls().create()
    private lateinit var server: HttpServer
    val port: Int get() = server.address.port

    fun start(port: Int): MeterApiStandIn {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange ->
            try {
                reply(exchange, handle(exchange))
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private class Answer(val code: Int, val body: Any?)

    private fun reply(exchange: HttpExchange, answer: Answer) {
        val bytes = gson.toJson(answer.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun fields(encoded: String?): Map<String, String> =
        (encoded ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val pair = it.split("=", limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }

    private fun status(code: Int, message: String, data: Any? = null) = Answer(
        code, mapOf(
            "data" to data,
            "status" to mapOf(
                "status" to if (code == 200) "success" else "error",
                "code" to code,
                "message" to message
            )
        )
    )

    private fun handle(exchange: HttpExchange): Answer {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        if (path == "/Token" && method == "POST") {
            return token(fields(exchange.requestBody.reader().readText()))
        }
        val reader = tokens[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
        val query = fields(exchange.requestURI.rawQuery)
        return when {
            !path.startsWith("/api/reading/") -> status(404, "No such endpoint: $path")
            reader == null -> status(401, "Authorization has been denied for this request.")
            path == "/api/reading/currentMonth" && method == "GET" -> currentMonth()
            path == "/api/reading/searchMeterNumber" && method == "POST" ->
                searchMeterNumber(query["meterNumber"] ?: "")
            path == "/api/reading/addReading" && method == "POST" ->
                addReading(reader, query["ConnectionId"], query["CurrentReading"])
            path == "/api/reading/editReading" && method == "POST" ->
                editReading(reader, query["CurrentReadingId"], query["NewReading"])
            else -> status(404, "No such endpoint: $method $path")
        }
    }

    private fun token(form: Map<String, String>): Answer {
        val reader = readers.find { it.email == form["username"] && it.password == form["password"] }
        // Any grant_type other than password also gets invalid_grant here, where an OAuth2 token
        // endpoint answers unsupported_grant_type.
        if (form["grant_type"] != "password" || reader == null) {
            return Answer(400, mapOf(
                "error" to "invalid_grant",
                "error_description" to "The user name or password is incorrect."
            ))
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = reader
        // This success reply has no Cache-Control: no-store header, which an OAuth2 token reply
        // must carry.
        return Answer(200, mapOf("access_token" to token, "token_type" to "bearer"))
    }

    private fun currentMonth(): Answer {
        val month = YearMonth.now()
        val name = month.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
        val current = readings.filter { YearMonth.from(it.date) == month }
        return status(200, "Readings of $name", mapOf(
            "CurrentMonthReadings" to current.map { toJson(it) },
            "CurrentMonthCount" to current.size,
            "CurrentMonthName" to name,
            "CurrentMonthNumber" to month.monthValue
        ))
    }

    private fun toJson(reading: Reading): Map<String, Any?> {
        val connection = reading.connection
        return mapOf(
            "Id" to reading.id,
            "ConnectionId" to connection.id,
            "CurrentReading" to reading.value,
            "ReadingYear" to reading.date.year,
            "ReadingMonth" to reading.date.monthValue,
            "ReadingDay" to reading.date.dayOfMonth,
            "CreatedDate" to reading.createdDate.toString(),
            "CreatedById" to reading.createdBy.id,
            "CreatedByName" to reading.createdBy.name,
            "CreatedByEmail" to reading.createdBy.email,
            "UpdatedDate" to reading.updatedDate?.toString(),
            "UpdatedById" to reading.updatedBy?.id,
            "UpdatedByName" to reading.updatedBy?.name,
            "UpdatedByEmail" to reading.updatedBy?.email,
            "IsActive" to true,
            "IsDeleted" to false,
            "MeterNumber" to connection.meterNumber,
            "MeterType" to connection.meterType,
            "CustomerName" to connection.customerName,
            "CustomerFatherName" to connection.fatherName,
            "CustomerProfileImage" to "",
            "CustomerAddress" to connection.address,
            "CustomerPhoneNumber" to connection.phoneNumber,
            "CustomerEmail" to connection.email,
            "CustomerCNIC" to connection.cnic
        )
    }

    private fun searchMeterNumber(meterNumber: String): Answer {
        val connection = connections.find { it.meterNumber == meterNumber }
            ?: return status(404, "No connection has the meter number $meterNumber.")
        return status(200, "Connection found", mapOf(
            "ConnectionId" to connection.id,
            "MeterNumber" to connection.meterNumber,
            "MeterType" to connection.meterType,
            "CustomerName" to connection.customerName,
            "FatherName" to connection.fatherName,
            "PreviousReading" to (readings.filter { it.connection == connection }
                .maxByOrNull { it.createdDate }?.value ?: 0),
            "ActiveStatus" to connection.activeStatus,
            "DefaulterStatus" to connection.defaulterStatus,
            "ProfileImage" to "",
            "ConnectionStatus" to connection.connectionStatus,
            "Message" to "Connection found"
        ))
    }

    private fun addReading(reader: Reader, connectionId: String?, value: String?): Answer {
        val connection = connections.find { it.id == connectionId?.toLongOrNull() }
            ?: return status(404, "No connection has the id $connectionId.")
        val reading = value?.trim()?.toLongOrNull()
            ?: return status(400, "The current reading must be a whole number.")
        readings.add(Reading((readings.maxOfOrNull { it.id } ?: 0) + 1, connection, reading,
            LocalDate.now(), LocalDateTime.now(), reader))
        return status(200, "Reading Submitted Successfully")
    }

    private fun editReading(reader: Reader, readingId: String?, value: String?): Answer {
        val reading = readings.find { it.id == readingId?.toLongOrNull() }
            ?: return status(404, "No reading has the id $readingId.")
        reading.value = value?.trim()?.toLongOrNull()
            ?: return status(400, "The new reading must be a whole number.")
        reading.updatedDate = LocalDateTime.now()
        reading.updatedBy = reader
        return status(200, "Reading Updated Successfully")
    }
}

fun main(args: Array<String>) {
    val standIn = MeterApiStandIn().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Meter API stand-in on http://127.0.0.1:${standIn.port}/")
    Thread.currentThread().join()
}
