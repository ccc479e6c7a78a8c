package cn.welverex.tairan

import java.io.File
import java.util.Collections

/**
 * The backend stand-in (stubs/backend/server.py), started once on a free port; the app is pointed
 * at it through the lzm.base.url setting. Its standard output is where SMS codes go.
 */
object Backend {
    private val lines: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val url: String by lazy {
        val process = ProcessBuilder("python3", File("stubs/backend/server.py").absolutePath, "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val out = process.inputStream.bufferedReader()
        val port = out.readLine().substringAfterLast(' ')
        Thread { out.forEachLine { lines.add(it) } }.apply { isDaemon = true }.start()
        "http://127.0.0.1:$port/"
    }

    fun use() = System.setProperty("lzm.base.url", url)

    /** The last SMS code sent to the phone. */
    fun sms(phone: String): String? = synchronized(lines) {
        lines.lastOrNull { it.startsWith("SMS to $phone:") }?.substringAfterLast(' ')
    }
}
