// Stand-in for the logging library's ConsoleAppender, which no registry here serves: writes each error to standard error.
package logging

class ConsoleAppender {
    fun error(msg: String) = System.err.println(msg)
}
